/*
 * Sends WeChat shares and receives WeChat callbacks for this app. On creation the activity
 * registers with the WeChat SDK and passes its launching intent to handleIntent. Boolean extras
 * then choose what to send: a mini-program card to a chat, or a download-page link to a chat or to
 * the timeline. For the card, the JSON extra is parsed into RouteWXBean, and a background drawable
 * is scaled to 300x240. Route, number, time and content text are painted onto it through
 * drawTextToLeftTop and drawTextToBitmap, and the result becomes the thumbnail. Results from
 * WeChat come back through onResp, which turns payment and auth outcomes into toasts and EventBus
 * posts, and in most branches finishes the activity.
 */
package post.cn.zoomshare.zoomsharepost.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.RouteWXBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent(intent, this) can call onReq and onResp
 * on this same instance.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Boolean isWX = true;
    private IWXAPI api;
    private Get2Api server;
    private String orderId;
    /**
     * Holds this activity and is set in onCreate before initWX runs, because initWX and
     * shareWXMessage read drawables through it.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_wx_pay);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Must be assigned before initWX, since the share paths dereference context right away.
        context = this;
        //注册
        initWX();

    }
    public void initWX() {

        // The third argument true asks the SDK to check the app signature; api must exist before
        // onNewIntent or any share method uses it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // When WeChat launched this activity with a result, this call dispatches it to onResp; a
        // launch from inside the app carries share extras, which are read below instead.
        api.handleIntent(getIntent(),this);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){

            // The three flags are checked independently, each on its own if, and every matched
            // path ends in finish.
            if (bundle.getBoolean("isShareWX",false)){//小程序分享
                String jsonData = bundle.getString("jsonData","");

                try {
                    if (!TextUtils.isEmpty(jsonData)){
                        RouteWXBean routeWXBean = BaseApplication.mGson.fromJson(jsonData, RouteWXBean.class);
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
                        // The stored WechatVersion picks the mini-program build type; an empty or
                        // unknown value falls back to the release type, as "release" itself does.
                        String wechatVersion = SpUtils.getString(this, "WechatVersion", "");
                        if ("release".equals(wechatVersion)){
                            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                        }else if ("trial".equals(wechatVersion)){
                            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
                        }else if ("develop".equals(wechatVersion)){
                            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
                        }else {
                            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                        }

                        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                        miniProgramObj.path = routeWXBean.getPageUrl();
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = "快递正向您飞奔而来，众享共配竭诚为您服务！";                    // 小程序消息title
                        msg.description = "快递正向您飞奔而来，众享共配竭诚为您服务！";               // 小程序消息desc
                        // getInt returns 0 when "type" is absent, so only an explicit 1 selects
                        // the send-style background and its text layout; any other value uses the
                        // second layout.
                        int type  = bundle.getInt("type");
                        /**
                         * 这个判断是写邮寄的信息
                         */
                        String content = " ";
                        if (type == 1){
                            Bitmap  thumb = BitmapFactory.decodeResource( context.getResources(), R.drawable.icon_bg_wx_share_conent_send);

                             // zoomImg stretches to exactly 300x240 whatever the source ratio.
                             // Each drawTextToLeftTop call returns a new copy, so its result must
                             // be reassigned or the text is lost. x and y are dp offsets from the
                             // top-left corner.
                             thumb = WXEntryActivity.zoomImg(thumb,300, 240);
                             thumb = drawTextToLeftTop(context, thumb, routeWXBean.getSender_city()+ " 至 " + routeWXBean.getRecipients_city(), 8, Color.parseColor("#000000"), 13, 14);
                             thumb = drawTextToLeftTop(context, thumb,"运单号："+routeWXBean.getNumber(), 6, Color.parseColor("#000000"), 10, 36);
                             thumb = drawTextToLeftTop(context, thumb,""+routeWXBean.getTakeTime(), 6, Color.parseColor("#000000"), 10, 72);
                            if (routeWXBean.getContent()!=null){
                                content = routeWXBean.getContent();
                            }
                            // Content is wrapped over two lines of 15 characters. For a
                            // 30-character text, the first line is chars 0 to 14 and the second is
                            // chars 15 to 24 plus "...", so chars 25 to 29 are dropped.
                            if (!TextUtils.isEmpty(content)&&content.length()>25){
                                String secondLine =  content.substring(15,25)+"...";
                                 content =   content.substring(0,15);
                                thumb = drawTextToLeftTop(context, thumb,content, 6, Color.parseColor("#979797"), 10, 93);
                                thumb = drawTextToLeftTop(context, thumb,secondLine, 6, Color.parseColor("#979797"), 10, 109);
                                thumb = drawTextToLeftTop(context, thumb,routeWXBean.getTime(), 6, Color.parseColor("#979797"), 10, 125);
                                // The thumbnail bytes are set in each of the three branches, so
                                // every type-1 path attaches an image.
                                msg.thumbData = Util.bmpToByteArray(thumb, true);
                            }else if(!TextUtils.isEmpty(content)&&content.length()>15){
                                String secondLine =  content.substring(15,content.length())+"...";
                                content =   content.substring(0,15);
                                thumb = drawTextToLeftTop(context, thumb,content, 6, Color.parseColor("#979797"), 10, 93);
                                thumb = drawTextToLeftTop(context, thumb,secondLine, 6, Color.parseColor("#979797"), 10, 109);
                                thumb = drawTextToLeftTop(context, thumb,routeWXBean.getTime(), 6, Color.parseColor("#979797"), 10, 125);
                                msg.thumbData = Util.bmpToByteArray(thumb, true);
                            }else {
                                thumb = drawTextToLeftTop(context, thumb,content, 6, Color.parseColor("#979797"), 10, 93);
                                thumb = drawTextToLeftTop(context, thumb,routeWXBean.getTime(), 6, Color.parseColor("#979797"), 10, 125);
                                msg.thumbData = Util.bmpToByteArray(thumb, true);
                            }
                        }else{
                           Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_bg_wx_share_conent);

                            thumbBmp = WXEntryActivity.zoomImg(thumbBmp,300, 240);
                            // This layout uses different y offsets (12, 55, 79, 90, 115) from the
                            // type-1 card because it draws on a different background and has no
                            // route line.
                            thumbBmp = drawTextToLeftTop(context, thumbBmp,"运单号："+routeWXBean.getNumber(), 7, Color.parseColor("#000000"), 10, 12);
                            thumbBmp = drawTextToLeftTop(context, thumbBmp,"耗时"+routeWXBean.getTakeTime(), 6, Color.parseColor("#000000"), 10, 55);
                            if (routeWXBean.getContent()!=null){
                                content = routeWXBean.getContent();
                            }
                            if (!TextUtils.isEmpty(content)&&content.length()>25){
                                String secondLine =  content.substring(15,25) + "...";
                                content =   content.substring(0,15);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, content, 6, Color.parseColor("#979797"), 10, 79);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, secondLine, 6, Color.parseColor("#979797"), 10, 90);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, routeWXBean.getTime(), 6, Color.parseColor("#979797"), 10, 115);
                                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            }else if(!TextUtils.isEmpty(content)&&content.length()>15){
                                String secondLine =  content.substring(15,content.length())+"...";
                                content =   content.substring(0,15);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, content, 6, Color.parseColor("#979797"), 10, 79);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, secondLine, 6, Color.parseColor("#979797"), 10, 90);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, routeWXBean.getTime(), 8, Color.parseColor("#979797"), 10, 115);
                                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            }else {
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, content, 6, Color.parseColor("#979797"), 10, 79);
                                thumbBmp = drawTextToLeftTop(context, thumbBmp, routeWXBean.getTime(), 6, Color.parseColor("#979797"), 10, 115);
                                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            }

                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction tag, so each
                        // card request gets its own value, unlike the fixed tag in shareWXMessage.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // WXSceneSession sends the card to a single chat, not to the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                } catch (Exception e) {
                    showToast("分享异常");
                }

                // Runs even when jsonData was empty and nothing was sent, so the activity never
                // stays open on this path.
                finish();
            }

            if (bundle.getBoolean("isShareWXFriend",false)){//分享链接
                // Argument 1 picks the chat scene; the timeline path below passes 2.
                shareWXMessage(1);
                finish();
            }
            if (bundle.getBoolean("isShareWXFriendList",false)){//朋友圈
                shareWXMessage(2);
                finish();
            }
        }



    }

    /**
     * Sends a fixed webpage link with the launcher icon as thumbnail. A type of 1 targets a chat,
     * and any other value targets the timeline.
     */
    public void shareWXMessage(int type){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://app.example/static/files/downLoad.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "众享驿站，一款专为末端站点提供基础业务操作和业务管理的移动系统";
        msg.description = "使用该工具为消费者提供代收、待寄等基础操作，也可进行包裹的管理、寄件服务、用户管理等常用操作。提升驿站的工作效率、消费者的使用体验～";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the constant "webpage", so repeated link shares all carry the
        // same tag.
        req.transaction = "webpage";
        req.message = msg;
        if (type == 1){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        api.sendReq(req);

    }

    /**
     * Centers bmp_bg on a transparent w x h ARGB_8888 bitmap. With w 300 and a 200-wide image, the
     * left offset is (300-200)/2 = 50; an image wider than w gets a negative offset and is cropped
     * on both sides.
     */
    public static Bitmap drawWXMiniBitmap(Bitmap bmp_bg, int w, int h) {
        //bmp_bg背景图
        //w 目标宽度
        //h 目标高度
        Bitmap tmp = Bitmap.createBitmap(w, h,   Bitmap.Config.ARGB_8888);//创建一个跟需求图一样大小的通道
        Canvas cv = new Canvas(tmp);//创建画笔并绑定到新建通道
        Paint paint = new Paint();
        cv.drawBitmap(tmp,0,0, paint);
        int ww = bmp_bg.getWidth();
        int wh = bmp_bg.getHeight();
        int dParam = (w-ww)/2;
        int hParam = (h-wh)/2;
        cv.drawBitmap(bmp_bg,dParam, hParam, paint);
        cv.save();//保存
        cv.restore();
        return tmp;
    }
    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 600x400 image scaled to
     * 300x240 uses factors 0.5 and 0.6. The last argument to createBitmap turns on filtering for
     * smoother output.
     */
    public static Bitmap zoomImg(Bitmap bm,int newWidth,int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight =((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }
    /**
     * 图片上绘制文字
     * @param context 上下文
     * @param bitmap 待绘制bitmap
     * @param text 文字
     * @param textSizeSp 文字大小,单位sp
     * @param color 文字颜色
     * @param x x坐标，定位到文字的左侧(相切)
     * @param y y坐标,定位到文字的顶部(相切)
     * @return 绘制了文字的新bitmap
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int textSizeSp, int color,int x, int y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Text size goes through sp2px, so it follows the user's font scale, while x and y go
        // through UIUtils.dpToPx below.
        paint.setTextSize(sp2px(context, textSizeSp));

        // 文字宽度,高度
        Rect textBound = new Rect();
        // Measures the text's pixel bounds at the size just set; the height is used below to move
        // the baseline.
        paint.getTextBounds(text, 0, text.length(), textBound);


        // drawText places y at the baseline, so adding the measured text height moves the glyph
        // tops down to roughly the requested y.
        bitmap = drawTextToBitmap(context, bitmap, text, paint, textBound, UIUtils.getInstance(context).dpToPx(x), UIUtils.getInstance(context).dpToPx(y) + textBound.height());
        return bitmap;
    }
    public static int  dp2px(Context context,float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28 pixels.
        return (int) (dp * scale + 0.5f);
    }
    public static int  sp2px(Context context,float sp)
    {
        // scaledDensity includes the user's font-size setting: 6sp at 3.0 gives 18.0 + 0.5, which
        // truncates to 18 pixels.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (sp * scale + 0.5f);
    }
    /**
     * 绘制文本到图片
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int paddingLeft, int paddingTop) {

        // A Canvas needs a mutable bitmap, so the text is drawn on a mutable copy and the input
        // bitmap is left unchanged. A null config falls back to ARGB_8888 so that copy has a
        // format to use.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; handleIntent then routes any
        // WeChat result in it to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);

    }


    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // For payment, errCode 0 is success, -1 is an error and -2 is a cancel; any other code
        // skips all three branches and reaches the finish call after them.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {//0成功，-1异常，-2取消
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_LONG).show();
                // Subscribers learn of the successful payment through this event before the
                // activity closes.
                EventBus.getDefault().post(new WxPaytEvent());
                finish();
            }else if (resp.errCode == -1) {
                Toast.makeText(getApplication(), "微信支付异常。", Toast.LENGTH_LONG).show();
                Log.d("TAG",resp.toString()+" --- "+resp.errStr);
                finish();
            }else if (resp.errCode == -2) {
                Toast.makeText(getApplication(), "操作已经取消。", Toast.LENGTH_LONG).show();
                finish();
            }
            finish();
        }else if (resp.getType() ==ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                String code = sendResp.code;
                if (!TextUtils.isEmpty(code)){
                    // 同意授权
                    EventBus.getDefault().post(new WxPaytEvent(1,code));
                    showToast("授权成功");
                    finish();
                }else {
                    showToast("微信授权失败");
                    finish();
                }
            }
        }else if (resp.getType() ==ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                String code = sendResp.code;
                if (!TextUtils.isEmpty(code)){
                    // 同意授权
                    EventBus.getDefault().post(new WxPaytEvent(1,code));
                    showToast("授权成功");
                    finish();
                }else {
                    showToast("微信授权失败");
                    finish();
                }
            }
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
