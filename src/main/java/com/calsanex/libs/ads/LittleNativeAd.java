/*
 * Places a small TopOn native ad at given margins over the activity's content, and reloads it
 * every 30 seconds while a load callback is registered. The constructor adds a full-screen
 * FrameLayout to android.R.id.content on the UI thread, and loadAd creates an ATNative and
 * requests an ad. On load, renderAd builds a fresh ATNativeAdView with LittleNativeAdRender inside
 * that container. The onLoad branch arms a one-shot timer whose task calls reloadAd, which
 * destroys the current ad and runs loadAd again. show, hide and updateAdStyle change views on the
 * UI thread, while destroy and clear end the cycle and remove the container.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.calsanex.libs.ads.model.AdType;
import com.calsanex.libs.ads.util.AdErrorToast;
import com.calsanex.libs.ads.util.BehaviorAnalysis;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wendu.dsbridge.CompletionHandler;

public class LittleNativeAd {
    private final String TAG = "ATAD";

    /**
     * Delay for each one-shot reload timer, in milliseconds: 30 * 1000 = 30000, so a loaded ad is
     * replaced about 30 seconds after its load callback.
     */
    private static final int UPDATE_INTERVAL = 30 * 1000;

    /**
     * Held weakly so this object does not keep the activity alive. View creation and the later
     * UI-thread hops all go through get().
     */
    private WeakReference<Activity> mWeakReference = null;

    /**
     * Pixel margins applied to the ad view's FrameLayout.LayoutParams, both in renderAd and in
     * updateAdStyle.
     */
    private int topMargin = 0;
    private int leftMargin = 0;
    /**
     * Set by clear. Once it is true renderAd is skipped, though the onLoad branch and analytics in
     * onNativeAdLoaded still run if the callback is set.
     */
    private boolean isDestroyed = false;

    private ATNative mATNative = null;
    private ATNativeAdView anyThinkNativeAdView;
    private FrameLayout mAdLayout = null;
    /**
     * Identifier handed to LittleNativeAdRender and to AdsHelper.destoryNativeAd on click, and
     * returned by getOnlyId.
     */
    private String mOnlyId = "";


    private CompletionHandler<String> onError;

    private CompletionHandler<String> onLoad;

    private CompletionHandler<String> onDestroy;

    public String getOnlyId(){ return mOnlyId ;}


    // 自动更新定时器
    private Timer mUpdateTimer = null;
    /**
     * Last placement id given to loadAd. The timer's reload and the render-time analytics call
     * both reuse it.
     */
    private String mNativeTopOnPlacementID;

    // 重新请求和渲染广告
    private void reloadAd( final String topOnPlacementID )
    {

        // Destroys the current ad before loadAd replaces mATNative, because the old reference is
        // lost after that. The container's views are cleared only when the next render runs.
        if( mATNative != null ){
            NativeAd nativeAd = mATNative.getNativeAd();
            if(nativeAd != null){
                nativeAd.destory();
            }
        }

        loadAd( topOnPlacementID );

    }

    /**
     * The container is built on the UI thread, so mAdLayout stays null until that runnable runs.
     * renderAd adds its views into it.
     */
    public LittleNativeAd(Activity activity,  String  onlyId,
                          int top,
                          int left){
        mOnlyId = onlyId;
        topMargin = top;
        leftMargin = left;

        mWeakReference = new WeakReference<Activity>( activity );


        //保证在主线程执行。
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams adLayoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);

                mAdLayout = new FrameLayout( mWeakReference.get() );
                mAdLayout.setLayoutParams(adLayoutParams);
                FrameLayout gameLayout = mWeakReference.get().findViewById(android.R.id.content);
                gameLayout.addView(mAdLayout);

            }
        });

    }

    public LittleNativeAd loadAd(String topOnPlacementID){

        //创建一个ATNative对象
        mNativeTopOnPlacementID = topOnPlacementID;

        Log.d(TAG, "loadAd: " + topOnPlacementID );

        if(mWeakReference == null){
            return this;
        }

        // Each call builds a new ATNative with its own listener, and that listener captures this
        // call's placement id for analytics.
        mATNative = new ATNative( mWeakReference.get(), topOnPlacementID, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                //原生广告加载完毕的时候调用
                Log.d(TAG, "onNativeAdLoaded:"  );

                //在onAdLoaded中进行原生广告的渲染，避免广告展示失败
                if(isDestroyed == false) {
                    renderAd();
                }
                // Auto-refresh is armed only when an onLoad callback is set, so an instance
                // without one loads once and never reloads. Once clear has nulled onLoad, a late
                // load neither completes the callback nor arms a new timer.
                if( onLoad != null ){
                    onLoad.complete();

                    // 开始自动更新计时
                    startAutoUpdate();
                }

                BehaviorAnalysis.onAdLoaded(AdType.Native.ordinal(), topOnPlacementID);
            }

            @Override
            public void onNativeAdLoadFail( AdError adError ) {
                //原生广告加载失败的时候回调

                if(mWeakReference != null) {
                    AdErrorToast.show( mWeakReference.get () ,  adError, "小原生广告" );

                }

                Log.e( TAG , "onNativeAdLoadFail: " + adError.toString());

                HashMap<String, Object> onlineParamsEnd = new HashMap<String, Object>();
                onlineParamsEnd.put("code", adError.getCode());
                onlineParamsEnd.put("desc", adError.getDesc());
                onlineParamsEnd.put("platformCode", adError.getPlatformCode());
                onlineParamsEnd.put("platformMSG", adError.getPlatformMSG());

                BehaviorAnalysis.onAdShowEnd("原生", "小原生", "", "错误", onlineParamsEnd);
                BehaviorAnalysis.onAdFailedShow(AdType.Native.ordinal(), topOnPlacementID);


                // The error text goes to onError. No timer is armed on failure, so a failed reload
                // ends the refresh cycle.
                if( onError != null ) {
                    onError.complete(adError.toString());
                }
            }
        });

        //渲染原生广告样式
        Map<String, Object> config = new HashMap<>();
        // Both size keys are set to 200 and handed to the SDK through setLocalExtra before
        // makeAdRequest is called.
        config.put("key_width", 200);
        config.put("key_height", 200);
        mATNative.setLocalExtra(config);



        //请求广告数据
        mATNative.makeAdRequest();

        BehaviorAnalysis.onAdRequest(AdType.Native.ordinal(), topOnPlacementID);

        return this;
    }


    //原生广告渲染
    private void renderAd() {
        // Runs only after a load. A new ATNativeAdView is created each time and placed by the
        // stored margins inside mAdLayout.
        NativeAd nativeAd = mATNative.getNativeAd();
        if (nativeAd != null) {
            anyThinkNativeAdView = new ATNativeAdView( mWeakReference.get() );
            //设置广告事件监听
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    //广告展示的时候调用
                    Log.i( TAG, "native ad onAdImpressed:\n" + entity.toString());
                    BehaviorAnalysis.addTopOnEvent( ATSDK.getSDKVersionName() , entity.toString() );

                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    //广告点击的时候调用
                    Log.i( TAG,"native ad onAdClicked:\n" + entity.toString());

                    // A click hands this ad's id to AdsHelper.destoryNativeAd before the click is
                    // logged.
                    AdsHelper.destoryNativeAd( mOnlyId );

                    BehaviorAnalysis.onAdButtonClick("原生" , "小原生", "", null);
                    BehaviorAnalysis.onAdClicked(AdType.Native.ordinal(), entity.getTopOnPlacementId());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i( TAG,"native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i( TAG,"native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    Log.i( TAG,"native ad onAdVideoProgress:" + progress);

                }
            });
            // WRAP_CONTENT sizing plus the stored margins offsets the ad from the container's
            // top-left corner. For example, top 100 and left 40 place it 100 px down and 40 px
            // right.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;

            // The view of an earlier load is replaced, not stacked.
            mAdLayout.removeAllViews();
            mAdLayout.addView( anyThinkNativeAdView, layoutParams);

            anyThinkNativeAdView.setVisibility( View.VISIBLE );


            //设置广告数据
            LittleNativeAdRender littleNativeAdRender = new LittleNativeAdRender( mWeakReference.get() );
            littleNativeAdRender.setOnlyId( mOnlyId );

            // prepare follows renderAdView and uses the click view that the renderer exposes after
            // rendering, so the order of these two calls matters.
            nativeAd.renderAdView(anyThinkNativeAdView, littleNativeAdRender);
            //广告展示后调用prepare
            nativeAd.prepare(anyThinkNativeAdView, littleNativeAdRender.getClickView(), null);

            BehaviorAnalysis.onAdShow("原生" , "小原生", "", null);
            BehaviorAnalysis.onAdShow(AdType.Native.ordinal(), mNativeTopOnPlacementID);
        }
    }


    public void setOnErrorCallback( CompletionHandler<String> callback ){
        onError = callback;
    }

    public  void setOnLoadCallback( CompletionHandler<String> callback ){
        onLoad = callback;
    }

    public void setOnDestoryCallback( CompletionHandler<String> callback ){
        onDestroy = callback;
    }


    public void show(){
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing before the constructor's runnable has created the container, or
                // after clear has set it back to null.
                if(mAdLayout != null){
                    mAdLayout.setVisibility( View.VISIBLE );
                }
            }
        });
    }

    // 停止自动刷新的定时器
    private void stopAutoUpdate(){
        // Can be called repeatedly: a null timer is skipped, and the field is reset in either
        // case.
        if( mUpdateTimer != null )
        {
            mUpdateTimer.cancel();
        }
        mUpdateTimer = null;
    }

    /**
     * A new Timer is made for each arming, and an armed one is stopped first. Its task runs on the
     * timer's own thread, hence the hop to the UI thread. If the activity is gone or finishing, no
     * reload happens, the task's own timer is cancelled and the chain stops.
     */
    private void startAutoUpdate(){

        // 启动自动重载定时器
        stopAutoUpdate();
        final Timer timer = new Timer();
        mUpdateTimer = timer;
        // schedule with only a delay runs the task once, so each arming yields a single reload.
        // The next timer comes from onNativeAdLoaded after that reload succeeds.
        timer.schedule( new TimerTask() {
            @Override
            public void run() {

                Activity activity = mWeakReference.get();
                if( activity != null && !activity.isFinishing() ){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 停止定时器
                            stopAutoUpdate();

                            // The stop just before this cancels the timer that has already fired,
                            // which lets its thread end before the reload arms a new one.
                            reloadAd( mNativeTopOnPlacementID );
                        }
                    });
                } else {
                    // Cancels the captured timer rather than mUpdateTimer, so this task's own
                    // thread stops even if the field has since moved on.
                    timer.cancel();
                }

            }
        }, UPDATE_INTERVAL );

    }


    public void hide(){
        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdLayout != null){
                    mAdLayout.setVisibility( View.INVISIBLE );
                }
            }
        });

    }


    public void destroy(){
        // Stops the timer on the calling thread first; clear then posts the view teardown to the
        // UI thread.
        stopAutoUpdate();
        clear();
    }

    /**
     * The stored margins apply to later renders. The current view, once the first render has made
     * one, is moved on the UI thread.
     */
    public void updateAdStyle( int top , int left){
        topMargin = top;
        leftMargin = left;

        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (anyThinkNativeAdView == null) {
                    return;
                }
                // The cast holds because renderAd attached the view with FrameLayout.LayoutParams.
                // The runnable uses the arguments, which equal the fields just set.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anyThinkNativeAdView.getLayoutParams();
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                anyThinkNativeAdView.setLayoutParams(layoutParams);
            }
        });


    }


    public void clear(){
        // Set on the calling thread before the UI-thread teardown, so a load that completes in
        // between skips rendering.
        isDestroyed = true;

        mWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // onDestroy fires before the view is removed. Fields are released only when
                    // the container exists, and exceptions are logged rather than rethrown. A
                    // second clear() finds the callbacks already null.
                    if( onDestroy != null ){
                        onDestroy.complete();
                    }

                    if(mAdLayout != null){
                        // Removing the container also removes the ad view inside it.
                        FrameLayout gameLayout = mWeakReference.get().findViewById(android.R.id.content);
                        gameLayout.removeView(mAdLayout);


                        if(mATNative != null){
                            NativeAd nativeAd = mATNative.getNativeAd();
                            if(nativeAd != null){
                                nativeAd.destory();
                            }
                        }

                        mAdLayout = null;
                        mATNative = null;
                        onError = null;
                        onLoad = null;
                        onDestroy = null;
                    }

                }catch ( Exception e ){
                    Log.e( TAG , "LittleNative clear error ", e );
                }
            }
        });

    }

}
