/*
 * Runs a live wallpaper that draws a scaled background image and then one of two sprite effects,
 * chosen by the static touchMode flag. With touchMode off, each frame spawns a leaf at the top up
 * to a cap, moves every leaf and drops those that leave the screen, and a press near a leaf marks
 * it touched. With touchMode on, each touch event adds sparkles at the finger, and they fade out
 * by age. The handler posts message 0 to itself every frameDelay ms, so drawFrame runs as a loop
 * until the message is removed. Preference changes swap the sprite set and clear both lists, and
 * leaves and sparkles are both drawn from the shared sparkleBitmaps array.
 */
package galsavio.my_photo_frames_hd;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class LeafFallingService extends WallpaperService {	
	private LeafEngine engine;
	static WallpaperManager wallpaperManager;
	/**
	 * Size of sparkleBitmaps[0], set again on every loadSparkles call.
	 */
	public static int sparkleWidth, sparkleHeight;	
	/**
	 * Four sprite frames in the chosen colour; each leaf or sparkle picks one by its imageIndex.
	 * Static, so every engine shares them and a reload changes them for all.
	 */
	public static Bitmap[] sparkleBitmaps = new Bitmap[4];
	/**
	 * True draws touch sparkles, false draws falling leaves; both this service and
	 * SettingsActivity write it.
	 */
	static boolean touchMode=false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		engine = new LeafEngine();
		wallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
		return engine;
	}

	@Override
	public void onDestroy(){
		engine = null;
		super.onDestroy();
	}
	
	private class LeafEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnGestureListener{	

		/** Each engine keeps its own, scaled to its own surface. */
		protected Bitmap backgroundBitmap;
		private ArrayList<Sparkle> sparkles=new ArrayList<Sparkle>();
		private ArrayList<Leaf> leaves=new ArrayList<Leaf>();
		/**
		 * Sparkles whose alpha fell to 0 or below are moved here by drawSparkles; onTouchEvent
		 * drops up to two of them per event.
		 */
		private ArrayList<Sparkle> fallenSparkles=new ArrayList<Sparkle>();
		/**
		 * The path loadBackground actually uses, set through setBackgroundPath; bgImagePath is the
		 * preference value read once in onCreate.
		 */
		private String bgPath;
		private String bgImagePath;
		private int surfaceWidth, surfaceHeight;
		/**
		 * -1 until the first touch; afterwards the last touch point, which touched leaves follow.
		 */
		private float touchX, touchY;
		private Paint backgroundPaint;
		private Paint spritePaint;
		private GestureDetector gestureDetector;
		private String sparksPref="0";

		@SuppressLint("HandlerLeak")
		private Handler handler=new Handler(){
			public void handleMessage(Message message){
				super.handleMessage(message);
				switch(message.what){
				case 0:
					try{
						drawFrame();
					}catch(NullPointerException e){
						drawFrame();
					}
					break;
				}
			}
		};

		private boolean visible=true;
		private float xOffset=0f;
		private float yOffset=0f;
		private int bgX=0;
		private int bgY=0;
		/**
		 * Milliseconds between frames, so at most about 50 frames per second (1000 / 20).
		 */
		private int frameDelay=20;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			backgroundPaint=new Paint();
			backgroundPaint.setAntiAlias(true);
			
			gestureDetector=new GestureDetector(this);
			touchX=-1;
			touchY=-1;

			SharedPreferences preferences = 
					PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this);
			preferences.registerOnSharedPreferenceChangeListener(this);
			sparksPref=preferences.getString("sparks", "0");
			touchMode=preferences.getBoolean("touch", true);			
			 // Loads the sprites before the first frame, which reads sparkleBitmaps[0] for the
			 // spawn height.
			 loadSparkles(sparksPref);
						
			bgImagePath=preferences.getString("bgImagePref", null);
			spritePaint=new Paint();	
			setTouchEventsEnabled(true);			
		}

		/**
		 * sparks must be "0" to "3". Any other value leaves the array unchanged, and on the first
		 * call that leaves the entries null. A null sparks throws.
		 */
		private void loadSparkles(String sparks) {

			if(sparks.equals("0"))
			{	sparkleBitmaps[0]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_white_1);
				sparkleBitmaps[1]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_white_2);
				sparkleBitmaps[2]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_white_3);
				sparkleBitmaps[3]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_white_4);
			}else if(sparks.equals("1"))
			{	sparkleBitmaps[0]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_blue_1);
				sparkleBitmaps[1]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_blue_2);
				sparkleBitmaps[2]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_blue_3);
				sparkleBitmaps[3]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_blue_4);
			}else if(sparks.equals("2"))
			{	sparkleBitmaps[0]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_red_1);
				sparkleBitmaps[1]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_red_2);
				sparkleBitmaps[2]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_red_3);
				sparkleBitmaps[3]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_red_4);
			}else if(sparks.equals("3"))
			{	sparkleBitmaps[0]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_green_1);
				sparkleBitmaps[1]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_green_2);
				sparkleBitmaps[2]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_green_3);
				sparkleBitmaps[3]=BitmapFactory.decodeResource(getResources(), R.drawable.sparkle_stars_green_4);
			}
			// Only frame 0 sets the shared size.
			sparkleWidth=sparkleBitmaps[0].getWidth();
			sparkleHeight=sparkleBitmaps[0].getHeight();

		}

		public void onDestroy(){
			// Removes any queued frame so drawFrame does not run for a destroyed engine.
			handler.removeMessages(0);
			PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this).unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			this.surfaceWidth=width;
			this.surfaceHeight=height;
			super.onSurfaceChanged(holder, format, width, height);	
			System.gc();
			setBackgroundPath(bgImagePath);
			loadBackground();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			System.gc();
			
			Canvas canvas=null;
			try {
				// Locks the canvas only to read the surface size, then posts it unchanged and
				// starts the frame loop.
				canvas=holder.lockCanvas();
				surfaceWidth=canvas.getWidth();
				surfaceHeight=canvas.getHeight();
				setBackgroundPath(bgImagePath);
				loadBackground();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if(canvas!=null) {
					try {
						holder.unlockCanvasAndPost(canvas);
						handler.sendEmptyMessage(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}			
		}		

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Stops the loop before recycling, so no frame draws a recycled bitmap.
			handler.removeMessages(0);

			if(backgroundBitmap!=null) {
				try {
					backgroundBitmap.recycle();
					backgroundBitmap=null;
				} catch (Exception e) {}
			}

			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			this.xOffset=xOffset;
			this.yOffset=yOffset;

			if(backgroundBitmap!=null) {
				// Pans the wider image with the home screen: on a 1080 px surface with a 3840 px
				// bitmap, xOffset 0.5 gives bgX = 0.5 * (1080 - 3840) = -1380, showing the middle.
				// 0 shows the left edge and 1 gives -2760, showing the right edge.
				bgX=(int) (xOffset*(surfaceWidth-backgroundBitmap.getWidth()));
				bgY=(int) (this.yOffset*(surfaceHeight-backgroundBitmap.getHeight()));
			}
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		private void drawFrame(){  
			if(!touchMode)
			{
				// Adds one leaf per frame while the count is 25 or less, so up to 26 leaves; x is
				// random in [0, surfaceWidth) and y starts one sprite height above the top.
				if(leaves.size()<=25)
				{
				Leaf l=new Leaf(new Random().nextInt(surfaceWidth),-sparkleBitmaps[0].getHeight());
				leaves.add(l);
				}
			}
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas=null;
			try {
				// If lockCanvas gives null, the exception is swallowed and, since canvas stays
				// null, no next frame is posted until onVisibilityChanged or onSurfaceCreated
				// sends message 0 again.
				canvas=holder.lockCanvas();
				canvas.drawRGB(0, 0, 0); 				
				// Order sets the layers: background first, then leaves, then sparkles on top.
				drawBackground(canvas);
				drawLeaves(canvas);
				drawSparkles(canvas);		 	
			} 
			catch(NullPointerException e)
			{
			}
			catch (Exception e) {				
			}
			finally {
				if(canvas!=null) {
					try {
						holder.unlockCanvasAndPost(canvas);
						// The next frame is queued only after a successful post.
						handler.sendEmptyMessageDelayed(0, frameDelay);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}	
		}

		private void drawLeaves(Canvas canvas)
		{
			if(!touchMode)
			{
				for(int i=0;i<leaves.size();i++)
				{
					Leaf l;
					l=leaves.get(i);

					// Touched leaves move by the last touch point instead of their own update.
					if(l.isTouched())
						l.updateTouched(touchX, touchY);
					else
						l.update();

					spritePaint.setAlpha((int) l.alpha);

					canvas.drawBitmap(sparkleBitmaps[l.imageIndex], l.x, l.y, spritePaint);
					// A leaf fully off any edge is removed; i-- keeps the element that shifts into
					// slot i from being skipped.
					if(l.x<-sparkleBitmaps[l.imageIndex].getWidth() || l.x>surfaceWidth+sparkleBitmaps[l.imageIndex].getHeight() 
							|| l.y<=-sparkleBitmaps[l.imageIndex].getHeight() || l.y>surfaceHeight+sparkleBitmaps[l.imageIndex].getHeight()) {
						try {
							leaves.remove(i);
							i--;
						} catch (Exception e) {}
					}

				}
			}else
			{
				try{
					// In touch mode no leaves are kept; the list is emptied every frame.
					leaves.clear();
				}catch(Exception e){
				}
			}
		}

		private void drawBackground(Canvas canvas){
			if(bgPath != null) {
				// With a path but no bitmap, as after onSurfaceDestroyed, the next frame reloads
				// it.
				if(backgroundBitmap == null) {
					loadBackground();
				}
			} else { 
				canvas.drawColor(Color.BLACK);
			}
			if(backgroundBitmap != null) {
				canvas.drawBitmap(backgroundBitmap, bgX, bgY, backgroundPaint);
			}
		}

		private void drawSparkles(Canvas canvas) {
			if(touchMode)
			{
				try{
					for(int i=0;i<sparkles.size();i++)
					{
						Sparkle s=sparkles.get(i);
						s.update();
						// fade the sparkle out between ages 50 and 108
						if((s.age<108) && (s.age>50))
						{
							// 25.5 is a tenth of the paint maximum 255. Image 0 loses it on every
							// 2nd age step and image 3 on every 5th, so higher indices fade more
							// slowly; ages 51–107 hold 28 even steps but only 11 multiples of 5.
							if(s.imageIndex==3)
							{
								if((s.age%5)==0)
								{
									s.alpha-=25.5;
								}	
							}
							else if(s.imageIndex==2)
							{
								if((s.age%4)==0)
								{
									s.alpha-=25.5;
								}	
							}
							else if(s.imageIndex==1)
							{

								if((s.age%3)==0)
								{
									s.alpha-=25.5;
								}	
							}
							else if(s.imageIndex==0)
							{

								if((s.age%2)==0)
								{
									s.alpha-=25.5;
								}	
							}
							if(s.alpha<=0)
							{
								try{
									// Moves the faded sparkle out; i-- keeps the next one from
									// being skipped.
									fallenSparkles.add(sparkles.remove(i));i--;
								}catch(Exception e){
									e.printStackTrace();
									i--;}										
							}									
						}								
						spritePaint.setAlpha((int) s.alpha);								
						// Drawn 10 px up and left of its stored point.
						canvas.drawBitmap(sparkleBitmaps[s.imageIndex],s.x-10,s.y-10,spritePaint);
					}	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}else
			{		
				if (sparkles.size() > 0) {
					// Removing the list from itself empties it.
					sparkles.removeAll(sparkles);
					System.gc();
				}
			}
		}

		public void onTouchEvent(MotionEvent event) {

			super.onTouchEvent(event);
			// Every event goes to the detector so onDown can mark leaves near a press.
			gestureDetector.onTouchEvent(event);

			if(touchMode) {
				
				// drop up to two faded sparkles and spawn new ones at the touch point
				int fallenLimit, limit;
				// Recycles up to two faded sparkles and tops the batch up to five: with 0 fallen,
				// 5 are added; with 1, 4; with 2 or more, 2 are dropped and 3 added. Move events
				// count too.
				if(fallenSparkles.size() > 1) {
					fallenLimit = 2;
				} else {
					fallenLimit = fallenSparkles.size();
				}	
				for(int i=0; i<fallenLimit; i++) {
					fallenSparkles.remove(0);
				}
				limit = 5-fallenLimit;
				for(int i=0; i<limit; i++) {

					sparkles.add(new Sparkle((int)event.getX(), (int)event.getY()));
				}
				} else {

					try {
						if (sparkles.size() > 0) {
							sparkles.removeAll(sparkles);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Stored last, for updateTouched in drawLeaves to follow the finger.
				touchX = event.getX();
				touchY = event.getY();
			}
				

			@Override
			public boolean onDown(MotionEvent event) {					
				touchX=event.getX();
				touchY=event.getY();				

				if(!touchMode)
				{
					// Marks each untouched leaf whose centre lies within 80 px of the press in
					// both x and y, a 160 x 160 square; centre (300,400) and press (350,460) give
					// 50 and 60, so it is marked. A press at exactly the centre's x is not marked.
					for(int i=0;i<leaves.size();i++)
					{
						Leaf l1=leaves.get(i);
						float leafX=l1.getX()+(float)sparkleBitmaps[l1.imageIndex].getWidth()/2;
						float leafY=l1.getY()+(float)sparkleBitmaps[l1.imageIndex].getHeight()/2;								
						if((l1.isTouched())==false)
						{if(((Math.abs(leafX - touchX)) <= 80) && ((Math.abs(leafY - touchY)) <= 80) )
						{
							if(leafX!=touchX)
							{l1.setTouched(true);}
						}							
						}				
					}
				}
				// True tells the detector to keep following this gesture.
				return true;
			}

			@Override
			public void onShowPress(MotionEvent event) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent event1, MotionEvent event2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent event1, MotionEvent event2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onVisibilityChanged(boolean visible) {
				super.onVisibilityChanged(visible);
				this.visible = visible;
				// On becoming visible, the background is reloaded and the frame loop restarted.
				if (this.visible) {
					setBackgroundPath(bgImagePath);
					loadBackground();
					// replaces a loop that onSurfaceCreated started, so one loop runs
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
				} else {
					System.gc();
					// While hidden no frames are drawn.
					handler.removeMessages(0);
				}
			}

			private void setBackgroundPath(String path) {
				bgPath = path;
				System.gc();
				// Setting a path loads the bitmap at once.
				loadBackground();
			}

			private void loadBackground() {

				if(bgPath != null) {
					// Asks the loader for the larger surface side; if it returns null, the
					// previous backgroundBitmap is kept.
					Bitmap temp = WallpaperImageLoader.loadBitmap(LeafFallingService.this.getApplicationContext(), bgPath, Math.max(surfaceWidth, surfaceHeight));
					if(temp != null) {
						backgroundBitmap = scaleBitmap(temp);					
					}
					if(backgroundBitmap != null) {
						bgX = (int) (xOffset*(surfaceWidth - backgroundBitmap.getWidth()));
						bgY = (int) (yOffset*(surfaceHeight - backgroundBitmap.getHeight()));
					}
				} else {
					backgroundBitmap = null;
				}
			}

			/**
			 * The result fills the surface height exactly, and its width keeps the aspect ratio
			 * but is at least the surface width. On a 1080x1920 surface, a 1000x500 image becomes
			 * 3840x1920, and a 500x1000 image becomes 1080x1920.
			 */
			private Bitmap scaleBitmap(Bitmap bitmap) {


				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int newWidth;
				double ratio = (double) surfaceHeight / height;  

				// then calculate destination width with respect to aspect ratio to avoid distortions
				newWidth = (int) (width * ratio); 
				if(newWidth<surfaceWidth)
				{newWidth=surfaceWidth;}
				// scale the bmp up or down depending on aspect ratio
				return Bitmap.createScaledBitmap(bitmap, newWidth, surfaceHeight, false);
			}

			@Override
			public void onSharedPreferenceChanged(SharedPreferences pref,
					String key) {
				// Because sparkleBitmaps is static, this reload changes the sprites of every
				// engine; both lists are cleared.
				if(key.equals("sparks"))
				{
					sparksPref=pref.getString(key, "0");					
					loadSparkles(sparksPref);
					leaves.clear();
					sparkles.clear();			
				}
				// A separate if, not else-if: "touch" sets the mode directly, while "stars" sets
				// its inverse.
				if(key.equals("touch")){
					touchMode=pref.getBoolean(key, true);	
					leaves.clear();
					sparkles.clear();							
				}				
				else if(key.equals("stars"))
				{										
					// Stars checked means leaf mode, so touchMode becomes false.
					boolean starsSelected=pref.getBoolean(key, true);
					if(starsSelected == true)
					{
						touchMode=false;
					}										
					else
					{
						touchMode=true;
						
					}
					leaves.clear();
					sparkles.clear();	

				}	
			}
		}
}
