package gifview;

public interface GifAction{
	/**
	 *
	 * @param parseStatus if or not decode is successful
	 * @param frameIndex the obtained frame
	 */
	public void parseOk(boolean parseStatus ,int frameIndex);
}
