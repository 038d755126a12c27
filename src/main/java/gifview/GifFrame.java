package gifview;

import android.graphics.Bitmap;

public class GifFrame {

	public Bitmap image;
	public int delay;

	//Next will be a link list
	public GifFrame nextFrame=null;

	public GifFrame(Bitmap im,int del){
		image=im;
		delay=del;
	}

}
