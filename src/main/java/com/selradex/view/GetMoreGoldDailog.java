/*
 * Shows a dialog whose SurfaceView plays a sequence of drawable frames on a background thread,
 * then reveals and animates its text. When the surface is created, the callback reads the frame
 * names from a string-array resource, creates the shared Paint and starts a fresh LoadImage
 * thread. That thread draws frames in order and plays a sound on the first one. At the middle
 * frame it posts message 100 to the handler, which shows contentTV and slides it out.
 * surfaceDestroyed stops the loop and joins the thread; setContentText may be called before
 * onCreate, and the stored text is applied once the view exists.
 */
package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.OptAnimationLoader;
import com.selradex.util.SysUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog that plays a frame animation on a SurfaceView and then slides out its text
 */
public class GetMoreGoldDailog extends Dialog
{

	private Context context;
	private String mContentText;
	private TextView contentTV;
	
	private View mDialogView;
    private AnimationSet mModalInAnim;
    
	public SurfaceView sv;
	private SurfaceHolder drawSH = null;
	private List<String> imgList;
	private Bitmap bitmap = null;
	private Paint paint;
	/**
	 * Replaced in surfaceCreated before any start; surfaceDestroyed can still join this unstarted
	 * instance, which returns at once.
	 */
	private LoadImage loadImg = new LoadImage();

	public GetMoreGoldDailog( Context context )
	{
		super( context, R.style.alert_dialog );
		this.context = context;


	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.anim_text_view );
		contentTV = (TextView)findViewById( R.id.contentTV );
		sv = (SurfaceView)findViewById(R.id.SurfaceDrawView);
		sv.setZOrderOnTop(false);
		drawSH = sv.getHolder();
		// Translucent format keeps pixels wiped with CLEAR mode transparent instead of opaque.
		drawSH.setFormat(PixelFormat.TRANSLUCENT);
		drawSH.addCallback(new MySVCallback());

		// The entry animation targets the whole content frame, not just the text.
		mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
		// Applies text stored by a setContentText call made before contentTV existed.
		setContentText( mContentText );
	}	

	@Override
	protected void onStart() 
	{
		// Runs on every start, so the entry animation replays each time the dialog is shown.
		mDialogView.startAnimation(mModalInAnim);
	}

	public GetMoreGoldDailog setContentText( String text )
	{
		mContentText = text;
		// Before onCreate this only stores the text; a null text leaves the view's current text
		// untouched.
		if( contentTV != null && mContentText != null )
			contentTV.setText( mContentText );
		return this;
	}
	
	/**
	 * starts the image animation thread
	 *
	 */
	private void onTestStart()
	{

		if (loadImg != null)
		{
			// Reset here because a previous stop or the last frame leaves it false.
			loadImg.isRunning = true;
			loadImg.start();
		}
	}
	
	private class LoadImage extends Thread
	{
		private int imgIndex = 0;
		private boolean isRunning = true;

		@Override
		public void run()
		{
			// Ends when surfaceDestroyed clears isRunning or after the last frame is drawn.
			while (isRunning)
			{
				// Init bitmap object
				bitmap = BitmapFactory.decodeResource(
						context.getResources(), 
						context.getResources().getIdentifier(context.getPackageName()+":drawable/" + imgList.get(imgIndex),
								null,null));
				// If any of these is missing, imgIndex is not advanced and the same frame name is
				// decoded again on the next pass.
				if (bitmap != null && drawSH != null && paint != null)
				{
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// lockCanvas can return null; the frame is then not drawn but the index still
					// advances.
					Canvas c = drawSH.lockCanvas();// 获取画布
					if (c != null)
					{
						// Wiping with CLEAR first stops translucent areas of earlier frames from
						// building up.
						paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );   
						c.drawPaint( paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						//计算偏移量
						int offX = (MyApplication.mScreenWidth - SysUtils.Dp2Px(context, 300))/2;
						c.drawBitmap(bitmap, offX, 0, new Paint());// 绘制此帧画面
						drawSH.unlockCanvasAndPost(c);// 解锁并将画布显示
					}
					if(imgIndex == 0)
					{
						MediaPlayer mediaplayer = MediaPlayer.create(context, R.raw.shake);
						mediaplayer.start();
						
					}
					// Integer division picks the middle: 10 frames fire after index 5, 9 frames
					// after index 4.
					if( imgIndex == imgList.size()/2 )
					{
						// The UI change goes through the handler so contentTV is only touched on
						// the handler's thread, not this one.
						handler.sendEmptyMessage( 100 );
					}
					
					imgIndex++;
					if(imgIndex == imgList.size())
					{
						isRunning = false;					
						break;
					}
					
				}

			}
		}
	}
	
	public void clear(Canvas aCanvas) { 
		Paint paint = new Paint(); 
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
		aCanvas.drawPaint(paint); 
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); 
		}
	
	private class MySVCallback implements SurfaceHolder.Callback{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, 
				int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// Frame names are re-read on every new surface, so imgList is set before the thread
			// starts.
			String[] name = context.getResources().getStringArray(R.array.list_anim_name);
			imgList = Arrays.asList(name);
			paint = new Paint();
			// A Thread starts only once, so each new surface gets a fresh LoadImage.
			loadImg = new LoadImage();
			onTestStart();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the flag ends the loop after the current pass; join waits so the thread
			// stops using the holder before the surface goes away.
			loadImg.isRunning = false;
			try {
				loadImg.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			case 100:
				contentTV.setVisibility( View.VISIBLE );  
				AnimHelper.with(new GoldSlideOutUpAnimator()).duration(1000).playOn( contentTV );
				break;
			default:
				break;
			}}
	};
}
