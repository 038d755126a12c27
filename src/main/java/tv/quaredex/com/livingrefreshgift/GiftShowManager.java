/*
 * Queues incoming gift messages and shows them as animated rows in a vertical container, keeping
 * at most two settled rows on screen. Producers call addGift, and showGift starts a loop on the
 * handler: GET_QUEUE_GIFT polls the queue, SHOW_GIFT_FLAG either inflates a new row or adds to the
 * count of a matching row, and the end of the count animation schedules the next poll 500 ms
 * later, so gifts are shown one at a time. A timer thread separately flags rows idle for 3
 * seconds, and REMOVE_GIFT_VIEW slides them out and detaches them. Each row's name view carries
 * its last-update time as a Long tag, read by both the timer and the two-row eviction.
 */
package tv.quaredex.com.livingrefreshgift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import tv.quaredex.com.bean.Prop;
import tv.quaredex.com.im.MRongImChat;
import tv.quaredex.com.utils.GlideCircleTransform;
import tv.quaredex.com.utils.MyUtils;

/**
 * 礼物消息的显示管理,及其动画
 */
public class GiftShowManager
{
    /**
     * Message codes for the handler; each case of handleMessage is one step of the poll, show and
     * remove cycle.
     */
    private static final int GET_QUEUE_GIFT = 0;
    private static final int SHOW_GIFT_FLAG = 1;
    private static final int REMOVE_GIFT_VIEW = 2;

    private Context cxt;
    /**
     * 显示礼物信息的容器
     */
    private LinearLayout giftCon;
    /**
     * 存放GiftVo（封装礼物的信息）的阻塞先进先出队列
     */
    private LinkedBlockingQueue<GiftVo> queue;

    /**
     * 礼物滑动进出的动画
     */
    private TranslateAnimation inAnim, outAnim;
    /**
     * 礼物赠送个数的动画
     */
    private ScaleAnimation giftNumAnim;
    /**
     * 存储的礼物List
     */
    private List<Prop> propList;

    public void setPropList(List<Prop> propList) {
        this.propList = propList;
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the manager, which
     * must have a Looper; the timer thread posts here instead of changing the container itself.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_QUEUE_GIFT://从队列中获取礼物对象
                    // poll does not block; an empty queue yields null and the loop retries every
                    // 500 ms until a gift arrives.
                    GiftVo vo = queue.poll();
                    if (vo != null)
                    {
                        //发生显示礼物view的消息给更新界面
                        Message giftMsg = new Message();
                        giftMsg.obj = vo;
                        giftMsg.what = SHOW_GIFT_FLAG;
                        handler.sendMessage(giftMsg);
                    } else
                    {
                        //如果队列中不存在礼物了，隔500毫秒，发送该消息
                        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 500);
                    }
                    break;
                case REMOVE_GIFT_VIEW://移除一个礼物view
                    final View removeView = (View) msg.obj;
                    // Resetting the name tag to now keeps the timer from posting another removal
                    // for this row until 3 seconds later.
                    removeView.findViewById(R.id.name).setTag(System.currentTimeMillis());
                    // Each leaving row gets its own exit animation, so two rows leaving together
                    // each keep the listener that removes them.
                    outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
                    outAnim.setAnimationListener(new Animation.AnimationListener()
                    {
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        public void onAnimationRepeat(Animation animation)
                        {

                        }

                        public void onAnimationEnd(Animation animation)
                        {
                            // The row is detached only after the slide-out ends, so it stays
                            // visible during the animation.
                            giftCon.removeView(removeView);
                        }
                    });
                    //开始礼物退出的动画
                    removeView.startAnimation(outAnim);
                    break;
                // 成功获取到礼物队列中的礼物的消息
                case SHOW_GIFT_FLAG:
                    final GiftVo showVo = (GiftVo) msg.obj;
                    String userId = showVo.getUserId(); // 发送礼物的用户ID
                    String escapeCode = showVo.getEscapeCode();  // 礼物的转义码
                    long currentTime = showVo.getCurrentTime();  //发送的时间
                    int num = showVo.getNum();
                    //当发送了连击礼物后会有多条消息加到队列里，但是需要知道这些连击的消息指向同一个View里，打上一个TAG，方便查找
                    final View giftView = giftCon.findViewWithTag(userId + escapeCode + currentTime);
                    // Rows are keyed by sender, escape code and send time concatenated, for
                    // example "7" + "E" + 100 gives "7E100"; combo messages share all three, so
                    // later ones find the same row and land in the else branch.
                    if (giftView == null)//礼物显示view为空，说明是第一个礼物
                    {
                        // The removal is posted rather than run inline, so it happens after the
                        // new view is added below, and the container briefly holds three rows.
                        // With equal times the first child is removed.
                        //如果当前界面上的子View（礼物view）达到2个以上了就要消除其中一个
                        if (giftCon.getChildCount() >= 2)
                        {
                            //取得第一个子View（礼物View）
                            View giftView1 = giftCon.getChildAt(0);
                            //取得第一个子View的用户名
                            TextView nameTv1 = (TextView) giftView1.findViewById(R.id.name);
                            //得到他上次的更新时间
                            long lastTime1 = (Long) nameTv1.getTag();
                            View giftView2 = giftCon.getChildAt(1);
                            TextView nameTv2 = (TextView) giftView2.findViewById(R.id.name);
                            // Both Long casts need the name tag set, which every row gets when it
                            // is created.
                            long lastTime2 = (Long) nameTv2.getTag();
                            // The older update time loses: with lastTime1 = 5000 and lastTime2 =
                            // 4000, the second row is removed.
                            Message rmMsg = new Message();
                            //判断谁的上次更新的时间，是否比另一个小，这样就可以知道比较久没动过的那个，先去掉他
                            if (lastTime1 > lastTime2)
                            {
                                rmMsg.obj = giftView2;
                            } else
                            {
                                rmMsg.obj = giftView1;
                            }
                            rmMsg.what = REMOVE_GIFT_VIEW;
                            //通知去掉一个View
                            handler.sendMessage(rmMsg);
                        }
                        //加载一个礼物项的布局
                        final View newGiftView = LayoutInflater.from(cxt).inflate(R.layout.gift_item, null);
                        //给View设定一个TAG用作快速找到该View
                        newGiftView.setTag(userId + escapeCode + currentTime);
                        //设置礼物项的布局参数
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A raw LayoutParams value, so this is 10 pixels, not scaled by screen
                        // density.
                        lp.topMargin = 10;
                        newGiftView.setLayoutParams(lp);
                        //获取礼物数量的控件
                        final MagicTextView giftNum = (MagicTextView) newGiftView.findViewById(R.id.gift_num);
                        //保存礼物数量到控件的Tag属性中
                        giftNum.setTag(num);
                        // The tag now holds the running total that the combo branch adds to.
                        giftNum.setText("X" + num);//显示数量
                        ImageView iv_popup_headpic = (ImageView) newGiftView.findViewById(R.id.iv_popup_headpic);
                        Glide.with(Init.init).load(showVo.getUserPic())
                                .transform(new GlideCircleTransform(cxt))
                                .into(iv_popup_headpic);
                        TextView nameTv = (TextView) newGiftView.findViewById(R.id.name);//显示用户名
                        nameTv.setText(showVo.getName());
                        // The creation time starts the 3-second idle clock read by the timer and
                        // by eviction.
                        nameTv.setTag(System.currentTimeMillis());
                        //设置等级
                        TextView tv_gift_view_level = (TextView) newGiftView.findViewById(R.id.tv_gift_view_level);
                        // getLevel must be a decimal integer string, since the next line parses it
                        // and throws NumberFormatException otherwise.
                        tv_gift_view_level.setText("LV" + showVo.getLevel());
                        //设置等级色值
                        MyUtils.setColor(tv_gift_view_level, Integer.parseInt(showVo.getLevel()));

                        TextView tv_content = (TextView) newGiftView.findViewById(R.id.content);//显示礼物类型名字
                        ImageView iv_gift = (ImageView) newGiftView.findViewById(R.id.iv_gift);
                        if (showVo.getType().equals(MRongImChat.GIFT_MESSAGE) || showVo.getType().equals(MRongImChat.FULL_GIFT_MESSAGE))//如果礼物类型是6或者10
                        {
                            // Drops the first and last character of the escape code before
                            // matching, so a five-character code is compared by its middle three;
                            // the code needs at least two characters.
                            String escape = showVo.getEscapeCode().substring(1, showVo.getEscapeCode().length() - 1);
                            // Every matching entry overwrites the image and name, so the last
                            // match wins; with no match the row keeps the layout's defaults.
                            // propList must be non-null here.
                            for (int i = 0; i < propList.size(); i++) {
                                if (escape.equals(propList.get(i).getPropMapping().getEscapeCode())) {
                                    Glide.with(Init.init).load(propList.get(i).getPic()).into(iv_gift);
                                    tv_content.setText(propList.get(i).getPropName());
                                }
                            }
                        } else if (showVo.getType().equals(MRongImChat.SENDlOVE_MESSAGE))//如果礼物是x05，实际上是发送了爱心
                        {
                            tv_content.setText(showVo.getText());
                            iv_gift.setImageResource(R.drawable.studio_gift_love);
                        }
                        //将view加入到giftCon的容器中，自动实现从上往下添加
                        giftCon.addView(newGiftView);
                        //设置礼物显示的滑动动画
                        newGiftView.startAnimation(inAnim);
                        // The new row is appended at the bottom. inAnim is shared by all rows, so
                        // this listener replaces the previous row's; when the slide-in ends it
                        // reveals this row's count and starts the count animation, whose end
                        // schedules the next poll.
                        inAnim.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                giftNum.startAnimation(giftNumAnim);
                                giftNum.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }
                        });
                    } else {
                        //已有该礼物view，只刷新数量
                        MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.gift_num);
                        // Adds the new combo count to the stored total: a tag of 3 plus num 2
                        // shows X5 and stores 5.
                        int showNum = (int) giftNum.getTag() + num;
                        giftNum.setText("X" + showNum);
                        //更新礼物view上存储的数量数值
                        giftNum.setTag(showNum);
                        //更新了数量，要同时更新TextView的用户名控件中的时间坐标Tag，这样方便在后面进行消除。
                        TextView nameTv = (TextView) giftView.findViewById(R.id.name);
                        nameTv.setTag(System.currentTimeMillis());
                        // Restarting the count animation also continues the poll loop through its
                        // end listener, which is why this branch does not poll directly.
                        giftNum.startAnimation(giftNumAnim);
                        break;
                    }
            }
        }
    };
    /**
     * 定时检查并移除超时礼物view的Timer
     */
    private Timer timer;

    /**
     * 构造函数
     *
     * @param cxt           Context         上下文
     * @param giftCon       LinearLayout    显示礼物的LinearLayout容器
     * @param propList      List<Prop>      礼物List集合
     */
    public GiftShowManager(Context cxt, LinearLayout giftCon,List<Prop> propList)
    {
        this.cxt = cxt;
        this.giftCon = giftCon;
        this.propList = propList;
        // Bounded at 500 entries; addGift returns false while the queue is full.
        queue = new LinkedBlockingQueue<GiftVo>(500);
        //加载礼物滑动进出的动画
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
        // This exit animation is replaced on each removal, while inAnim and giftNumAnim are shared
        // by every row.
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
        giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_num);
        // Applies the scale's starting frame before it begins, so a restarted count animation
        // starts from its first frame.
        giftNumAnim.setFillBefore(true);
        //动画监听
        giftNumAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // After a gift is shown, this is the only place that continues the poll loop; the
                // 500 ms delay spaces consecutive gifts.
                handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 500);

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        TimerTask task = new TimerTask()
        {
            // Runs on the Timer's own thread; it only reads rows and posts removals to the
            // handler, which detaches them.
            public void run()
            {
                //获取每一条消息的时间
                int count = giftCon.getChildCount();
                for (int i = 0; i < count; i++)
                {
                    View view = giftCon.getChildAt(i);
                    // The UI thread may have removed a row since the count was read.
                    if (view == null) {
                        continue;
                    }
                    TextView name = (TextView) view.findViewById(R.id.name);
                    long nowtime = System.currentTimeMillis();
                    // A row tagged at 1000 is flagged on the first tick at or after 4000; ticks
                    // are 500 ms apart, so a row can stay up to about 3.5 seconds.
                    long upTime = (Long) name.getTag();
                    //消息存在的时间超过3s的时候通知handler去消除
                    if ((nowtime - upTime) >= 3000)
                    {
                        Message msg = new Message();
                        msg.obj = view;
                        msg.what = REMOVE_GIFT_VIEW;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        // First run after 100 ms, then every 500 ms for the life of the manager.
        timer = new Timer();
        //隔100毫秒开始执行timertask，每500毫秒执行一次
        timer.schedule(task, 100, 500);
    }

    /**
     * Stops the timer and the poll loop when the screen that shows the rows is gone.
     */
    public void release()
    {
        timer.cancel();
        // A null token clears every pending message, including a delayed poll and queued removals.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示礼物
     */
    public void showGift()
    {
        // Starts the poll loop; gifts queued by addGift are not shown until this is called.
        handler.sendEmptyMessage(GET_QUEUE_GIFT);
    }

    /**
     * 向礼物显示队列添加一个礼物
     * @param vo GiftVo   封装礼物具体消息的格式
     */
    public boolean addGift(GiftVo vo)
    {
        // offer returns false once 500 items are queued.
        return queue.offer(vo);
    }
}
