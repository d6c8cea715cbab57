/*
 * Holds one on-screen sprite object, such as a button, a gauge, a scrolling list or a plain image,
 * with its position, animation frame, scale, clip window and up to ten text slots. It drives the
 * object through a queue of timed actions. Callers queue actions through the inner Component
 * helper, which appends ActData records to ActList. Each DrawSprite call renders the object, draws
 * its texts and then lets ParseComponent advance or retire every queued record once. PutSprite
 * recomputes the inclusive screen box x1..y2 from the sprite's frame tables, and that box feeds
 * drawing, clipping, hit tests and the CheckButton state machine.
 */
package bradeto.engine.lib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ButtonObject 
{
	 /**
	  * Alignment codes kept in ButtonText.align. DrawSprite switches on them only for slots that
	  * render digits with a Sprite, choosing PutValue, PutValueCenter or PutValueRight.
	  */
	 public class ButtonTextAlign
	 {
		 public static final int TEXT_LEFT      = 0;
		 public static final int TEXT_CENTER    = 1;
		 public static final int TEXT_RIGHT     = 2;
	 }

	 /**
	  * One entry of the Text array. When sprite is null the slot is drawn as font text with its
	  * colour, size and xsize/ysize area. Otherwise text must hold a decimal long, because
	  * DrawSprite parses it with Long.valueOf and draws it with the sprite's motion.
	  */
	 public class ButtonText
	 {
		 public Sprite sprite = null;
			
		 /**
		  * Font area passed to Font.SetFontArea just before this slot is drawn and reset to 0,0
		  * right after. Only the ten-argument SetText sets it, so slots filled by the other
		  * setters keep 0.
		  */
		 public int xsize = 0;
		 public int ysize = 0;
		 public int motion = 0;
		 public int align  = 0;
		    
		 /**
		  * Text position. It is used as is for non-scrolling objects and shifted by the screen
		  * scroll for scrolling ones; digit sprites truncate it to int.
		  */
		 public float x = 0;
		 public float y = 0;
		 public float size = 0;
		 
		 public float red = 1.0f;
		 public float green = 1.0f;
		 public float blue  = 1.0f;
		 
		 public String text = "";
	 }
	   
	 /**
	  * One queued action. type picks the branch in ParseComponent, and the other fields change
	  * meaning per type. timer is an absolute end time for most timed actions, but a relative
	  * duration for TransIn, TransOut, MoveToPath and the conditional removals. framerate also
	  * carries the rotation rate for Angle, and motion also carries the sound id.
	  */
	 public class ActData
	 {
		 public int type;
		 public int motion;
		 public Rect bounds;
		 public GameObject target;
		 /**
		  * Deadline for the conditional removals (types 1, 2, 3, 6 and 7). While the object is not
		  * yet in the wanted state, it is pushed to now + timer, so the state must then hold for
		  * timer ms. It starts at 0, so a state that is already met on the first pass removes at
		  * once.
		  */
		 public long removetimer;
		 public long timer;
		 public long delay;
		 public long rate;

		 /**
		  * loop keeps a reached waypoint in the list so the path can cycle. first marks the
		  * waypoint that became CurrentPath when it was queued; its start time is not re-based
		  * while it waits.
		  */
		 public boolean loop = false;
		 public boolean first = false;
		 
		 public float x,y;
		 public float xratio;
		 public float yratio;
		 public float speed;
		 public float framerate;
		 public float radius;
		 public float power;
		 public float gravity;
		 
		 public GameInfo gInfo;
	 };
	 

	 /**
	  * Pending actions in queue order. ParseComponent visits all of them on each pass, so actions
	  * of different types run side by side. Only MoveToPath waypoints (type 23) run one at a time,
	  * through CurrentPath.
	  */
	 public ArrayList<ActData> ActList = new ArrayList<ActData>();
	 /**
	  * Waypoint being walked now. The first MoveToPath call sets it while it is null, and
	  * ParseComponent moves it to another type 23 record when the point is reached.
	  */
	 public ActData CurrentPath = null;

	 public AddComponent Component = new AddComponent();
	 
	 /**
	  * Builds actions. Each method fills one ActData, turns its delay argument into an absolute
	  * start time of now plus delay where it takes one, and appends the record to ActList. Nothing
	  * happens until ParseComponent processes the list during DrawSprite.
	  */
	 public class AddComponent
     {
		public void Hide(long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 37;
			// A duration of 0 leaves timer at 0, which ParseComponent treats as a hide with no
			// automatic end. Otherwise show returns at now + delay + duration; for example, delay
			// 200 and duration 1000 bring it back 1200 ms after this call.
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			// show is cleared immediately, not when the delay expires. The delay only shifts the
			// moment the hide ends.
			show = false;
			temp = null;
		}
	 	
	 	public void Remove(long millseconds)
		{
			ActData temp = new ActData();
			
			// Absolute deadline. When it passes, ParseComponent only raises the remove flag and
			// drops the record; nothing in this class frees the object.
			temp.timer     = System.currentTimeMillis() + millseconds;
			temp.type      = 0;
			
			ActList.add(temp);
			temp = null;
		}
	 	
		/**
		 * The test compares tx and ty with x and y truncated to int, so the target needs
		 * whole-number coordinates to ever match. The object must then stay on that point for
		 * millseconds.
		 */
		public void RemoveOnArrival(float tx, float ty, long millseconds)
		{
			ActData temp = new ActData();
			
			temp.timer     = millseconds;
			temp.type      = 1;
			temp.x = tx;
			temp.y = ty;
			
			ActList.add(temp);
			temp = null;
		}

        /**
         * Removes the object once frame has stayed at 0 or below for millseconds. Any later frame
         * restarts the wait.
         */
        public void RemoveFirstFrame(long millseconds)
        {
            ActData temp = new ActData();

            temp.timer     = millseconds;
            temp.type      = 2;

            ActList.add(temp);
            temp = null;
        }

        /**
         * Removes the object once frame has stayed at or past the last frame of the current motion
         * for millseconds.
         */
        public void RemoveLastFrame(long millseconds)
        {
            ActData temp = new ActData();

            temp.timer     = millseconds;
            temp.type      = 3;

            ActList.add(temp);
            temp = null;
        }
		/**
		 * Removes the object once its box x1..y2 has stayed entirely outside bounds for
		 * millseconds; any overlap restarts the wait. The Rect is kept by reference, so later
		 * edits to it change the test.
		 */
		public void RemoveRectOver(Rect bounds, long millseconds)
		{
			ActData temp = new ActData();
			
			temp.bounds    = bounds;
			temp.timer     = millseconds;
			temp.type      = 6;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Removes the object once the anchor point x, y has stayed inside bounds, edges included,
		 * for millseconds. Only the anchor is tested, not the whole box.
		 */
		public void RemoveRectUnder(Rect bounds, long millseconds)
		{
			ActData temp = new ActData();
			
			temp.bounds    = bounds;
			temp.timer     = millseconds;
			temp.type      = 7;
			
			ActList.add(temp);
			temp = null;
		}
		/**
		 * Each pass steps movespeed units toward tx, ty through MovetoPos and ends when the
		 * truncated position equals the truncated target. info is not stored in the record, and
		 * the movement path never reads it.
		 */
		public void MoveLinear(GameInfo info,float tx,float ty,float movespeed,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 20;
			temp.x = tx;
			temp.y = ty;
			temp.speed = movespeed;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Each pass closes 1/power of the remaining gap, times DeltaTime, so steps shrink near the
		 * target. For example, power 4, a gap of 100 and DeltaTime 1 move 25 and then 18.75. The
		 * move snaps and ends once both gaps are within 0.1.
		 */
		public void MoveDecelerate(GameInfo info,float tx,float ty,float power,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 22;
			temp.x = tx;
			temp.y = ty;
			temp.power = power;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Queues a waypoint. The delay is kept twice: once as an absolute start time, and once in
		 * timer as a relative pause. ParseComponent re-applies that pause on every pass while a
		 * later waypoint waits, so each one starts delay ms after it becomes current.
		 */
		public void MoveToPath(GameInfo info,float tx,float ty,float movespeed,long delay,boolean loop)
		{
			ActData temp = new ActData();
			
			temp.type = 23;
			temp.x = tx;
			temp.y = ty;
			temp.speed = movespeed;
			temp.timer = delay;
			temp.delay = System.currentTimeMillis() + delay;
			
			if (CurrentPath==null)
			{
				CurrentPath = temp;
				temp.first = true;
			}
			
			// With loop set, reached waypoints stay in ActList and CurrentPath wraps from the last
			// waypoint back to the first, so the path repeats until deleted.
			temp.loop  = loop;
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Steps frame forward by framerate on each pass and ends once EndFrame reports the last
		 * frame.
		 */
		public void AddFrame(float framerate,long delay)
		{
			ActData temp = new ActData();
			
			temp.framerate = framerate;
			temp.type = 26;
			temp.delay = System.currentTimeMillis()+delay;
			
			ActList.add(temp);
			temp = null;
		}
		
	    /**
	     * Drifts x and y by ax and ay per unit of DeltaTime. A duration of 0 keeps it running
	     * until it is deleted.
	     */
	    public void MoveAxis(float ax,float ay,long duration,long delay)
	    {
	        ActData temp = new ActData();

	        temp.type = 39;
	        temp.x = ax;
	        temp.y = ay;

	        temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
	        temp.delay = System.currentTimeMillis() + delay;
	        ActList.add(temp);
	        temp = null;
	    }

        /**
         * Oscillates the position. x and y are offset by SinTBL2 entries read at phases stored in
         * the record's x and y fields, scaled by xspeed and yspeed. Both phases start at 0 and
         * advance together by gravity times DeltaTime.
         */
        public void MoveLoop(float xspeed,float yspeed,float gravity,long duration,long delay)
        {
            ActData temp = new ActData();

            temp.type = 41;
            temp.xratio = xspeed;
            temp.yratio = yspeed;
            temp.gravity = gravity;
            temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
            temp.delay = System.currentTimeMillis() + delay;
            ActList.add(temp);
            temp = null;
        }

        /**
         * After the delay, plays soundid once through info and drops itself. The id travels in the
         * motion field.
         */
        public void Sound(GameInfo info,int soundid,long delay)
        {
            ActData temp = new ActData();

            temp.type = 40;
            temp.gInfo = info;
            temp.motion = soundid;
            temp.delay = System.currentTimeMillis() + delay;
            ActList.add(temp);
            temp = null;
        }

		/**
		 * Steps frame back until it is exactly 0. SubFrame clamps at 0, so a positive framerate
		 * always reaches that end.
		 */
		public void SubFrame(float framerate,long delay)
		{
			ActData temp = new ActData();
			
			temp.framerate = framerate;
			temp.type = 27;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);		
			temp = null;
		}

		/**
		 * Cycles frames forward, wrapping to 0 past the last frame. It stops at the end time, or
		 * never when duration is 0.
		 */
		public void AddFrameLoop(float framerate,long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.framerate = framerate;
			temp.type = 24;
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Cycles frames backward, wrapping to the last frame below 0. It stops at the end time, or
		 * never when duration is 0.
		 */
		public void SubFrameLoop(float framerate,long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.framerate = framerate;
			temp.type = 25;
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Each pass grows scalex and scaley by xratio and yratio per unit of DeltaTime, until the
		 * end time.
		 */
		public void Zoom(GameInfo info,float xratio,float yratio,long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 28;
			temp.xratio = xratio;
			temp.yratio = yratio;
			temp.gInfo = info;
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Each pass sets the scale to the fixed ratios, for the duration, or forever when duration
		 * is 0.
		 */
		public void SetZoom(GameInfo info,float xratio,float yratio,long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 36;
			temp.xratio = xratio;
			temp.yratio = yratio;
			temp.gInfo = info;
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			temp.delay = System.currentTimeMillis() + delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * After the delay, switches once to the given motion at frame 0. ParseComponent clamps the
		 * number to the pattern's last motion.
		 */
		public void Motion(int motion,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 29;
			temp.motion = motion;
			temp.delay = System.currentTimeMillis()+delay;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Never expires. While x, y lies inside bounds, each pass sets motion and resets frame to
		 * 0, which pins that motion on its first frame. delay stays 0, so the start check always
		 * passes.
		 */
		public void MotionOnRect(int motion, Rect bounds)
		{
			ActData temp = new ActData();
			
			temp.type = 30;
			temp.motion = motion;
			temp.bounds = bounds;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * After the delay, fades trans from 0 to 1 linearly over duration ms. For example, 250 ms
		 * into a 500 ms fade gives 0.5.
		 */
		public void TransIn(long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 33;
			temp.delay = System.currentTimeMillis() + delay;
			temp.timer = duration;
			
			ActList.add(temp);
			temp = null;
		}

		/**
		 * Mirror of TransIn: trans is 1 minus elapsed/duration, and the record is dropped once
		 * trans reaches 0.
		 */
		public void TransOut(long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 34;
			temp.delay = System.currentTimeMillis() + delay;
			temp.timer = duration;
			
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Adds value to angle per unit of DeltaTime; the rate is stored in framerate.
		 */
		public void Angle(float value,long duration,long delay)
		{
			ActData temp = new ActData();
			
			temp.type = 35;
			temp.framerate = value;
			temp.delay = System.currentTimeMillis() + delay;
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			
			ActList.add(temp);
			temp = null;
		}

		/**
		 * Each time the delay passes, rx and ry get new random offsets, and rate re-arms the delay
		 * so a new offset is picked only every rate ms. With rate 0, a new offset is picked on
		 * every pass. For example, xratio 3 gives whole offsets from -3 to 3. At the end time both
		 * offsets return to 0.
		 */
		public void Shake(float xratio,float yratio,long rate,long duration,long delay)
		{
			ActData temp = new ActData();

			temp.type = 38;
			temp.xratio = xratio;
			temp.yratio = yratio;
			temp.rate = rate;
			temp.timer = (duration==0) ? 0 : System.currentTimeMillis() + delay + duration;
			temp.delay = System.currentTimeMillis() + delay;
			ActList.add(temp);
			temp = null;
		}
		
		/**
		 * Removes every queued action whose type is in the list. The i-- re-checks the element
		 * that slid into slot i, and the break stops comparing the removed record against the
		 * remaining types.
		 */
		public void DeleteAct(int...type)
		{
			for (int i=0;i<ActList.size();i++)
			for (int k=0;k<type.length;k++)
			{			
				if (ActList.get(i).type == type[k])
				{
					ActList.remove(i--);
					break;
				}
			}
		}
		
		/**
		 * Returns true if any queued action has one of the given types. An empty type list returns
		 * false.
		 */
		public boolean isAct(int...type)
		{
			for (int i=0;i<ActList.size();i++)
			for (int k=0;k<type.length;k++)
			{			
				if (ActList.get(i).type == type[k]) return true;
			}
			return false;
		}
	}
	
	/**
	 * Object kind, read by DrawSprite and CheckButton. 6, 8 and 9 draw as gauges, and 10 and 11 as
	 * scrolling lists. 5 and 7 take the gauge path whose cut sits in the third clip slot. 1 to 4
	 * select the button behaviours in CheckButton; those types and all other values draw as plain
	 * sprites.
	 */
	public int type = 0;	
	public Sprite pattern;
	
	public float x = 0;
	public float y = 0;
	/**
	 * Origin set by SetButton. The scrolling lists use it as the upper limit of y or x, and lx, ly
	 * as the lower limit.
	 */
	public float ox = 0;
	public float oy = 0;
	public float lx = 0;
	public float ly = 0;
	/**
	 * Scaled size of the current frame's image, refreshed by Zoom and SetZoom.
	 */
	public float zx = 0;
	public float zy = 0;
	
	public float scalex = 1;
	public float scaley = 1;
	
	public int motion = 0;
	public float frame = 0;
	public int frmnum = 0;
	public float angle = 0;
	
	/**
	 * Inclusive screen box from the last successful PutSprite. It is read by CheckPos, the clip
	 * tests, text culling and CheckButton.
	 */
	public int x1 = 0;
	public int y1 = 0;
	public int x2 = 0;
	public int y2 = 0;
	/**
	 * Shake offsets. They are added only to the draw position, not to the box used for hits and
	 * clipping.
	 */
	public float rx = 0;
	public float ry = 0;
	public float trans = 1;
	public boolean scroll = false;
	public boolean flip = false;
	public boolean show = true;
	
	public boolean dead = false;
	public boolean fade = true;
	public int effect = 0;
	public float layer = 0;
	/**
	 * Button state used by CheckButton: 100 idle, 102 pressed, 101 released inside (types 2 and
	 * 4), 103 toggled (type 1).
	 */
	public int click = 100;
	
	public int move = 0;
	public int delay = 0;
	public int direct     = 0;
	public int current   = 0;
	public float speed    = 0;
	public float gravity  = 0;
	public int vibrate = 0;
	
	/**
	 * Clip window. For scrolling lists it is both the visible area and the drag area. Objects
	 * linked by SetLinkTo copy it and are clipped to their target's window. All four at 0 means no
	 * clipping.
	 */
	public int mx1 = 0;
	public int my1 = 0;
	public int mx2 = 0;
	public int my2 = 0;
	
	public long timer = System.currentTimeMillis();
	
	public float energy = 100;
	
	/**
	 * Object this one follows. While it is set, drawing rebuilds x, y as the target's position
	 * plus the offset mx, my, and clipping and hit tests use the target's window.
	 */
	public ButtonObject target = null;
	/**
	 * Partner whose frame is reset to 0 when this type 4 button is selected. It must be set before
	 * a type 4 release lands inside the box.
	 */
	public ButtonObject radio_target = null;
	
	public int number = 0;
	
	/**
	 * Window set by SetClip, used only by plain unlinked sprites. Any edge below 0 disables it.
	 */
	private int cx1 = -1;
	private int cy1 = -1;
	private int cx2 = -1;
	private int cy2 = -1;
	
	public ButtonText Text[] = new ButtonText[10];
		
	/**
	 * Offset from the target for linked objects, and the drag anchor for scrolling lists.
	 */
	private float mx = 0;
	private float my = 0;
	
	public int group   = -1;
	public int index   = -1;
	public float power = 0;
	
	public float fadevalue  = 1.0f;
	/**
	 * Fling momentum of the scrolling lists, applied as hundredths of a unit per pass and decayed
	 * toward 0 by gravity.
	 */
	public float scrpower   = 0;
	/**
	 * Set when a type 1 toggle completes and cleared by ResetButton.
	 */
	public boolean check_click = false;
	
	public boolean remove = false;
	public Rect rect = new Rect();
	
	/**
	 * Restores defaults so the object can be reused. It leaves ActList, CurrentPath, the SetClip
	 * window, group, index, number, power, scrpower and rect untouched, so queued actions survive
	 * a SetButton.
	 */
	public void Init()
	{
		type = 0;
		pattern = null;
		layer = 0;
		
		x = 0;
		y = 0;
		ox = 0;
		oy = 0;
		mx = 0;
		my = 0;
		lx = 0;
		ly = 0;
		zx = 0;
		zy = 0;
		
		scalex = 1;
		scaley = 1;
		
		motion = 0;
		frame = 0;
		frmnum = 0;
		angle = 0;
		
		move = 0;
		delay = 0;
		click = 100;
		
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;
		mx1 = 0;
		my1 = 0;
		mx2 = 0;
		my2 = 0;
		rx = 0;
		ry = 0;
		
		speed = 0;
		gravity = 0;
		vibrate = 0;
		
		direct = 0;
		current = 0;
		effect = 0;
		trans = 1;
		fadevalue = 1;
		energy = 100;

		scroll = false;
		flip = false;
		show = true;
		dead = false;
		fade = true;
		
		timer = System.currentTimeMillis();
		
		target = null;
		radio_target = null;
		check_click = false;
		remove = false;
		
		for (int i=0;i<Text.length;i++) Text[i] = null;         // 버튼 역시 TEXT 초기화까지 같이 수행
	}
	
	/**
	 * Copies state from tar. pattern, rect, target, radio_target and the ButtonText objects are
	 * shared, not duplicated, so editing a copied text slot changes both objects. ActList,
	 * CurrentPath, energy, power, scrpower, check_click and remove are not copied.
	 */
	public void CopyFrom(ButtonObject tar)
	{
	    number = tar.number;
	    
		type = tar.type;
		pattern = tar.pattern;
		layer = tar.layer;
		
		x = tar.x;
		y = tar.y;
		ox = tar.ox;
		oy = tar.oy;
		
		lx = tar.lx;
		ly = tar.ly;
		zx = tar.zx;
		zy = tar.zy;
		mx = tar.mx;
		my = tar.my;
		rect  = tar.rect;

		click = tar.click;
		gravity = tar.gravity;
		vibrate = tar.vibrate;
		
		scalex = tar.scalex;
		scaley = tar.scaley;
		
		motion = tar.motion;
		frame = tar.frame;
		frmnum = tar.frmnum;
		index = tar.index;
		group  = tar.group;
		angle = tar.angle;
		speed    = tar.speed;
		
		move = tar.move;
		delay = tar.delay;
		
		x1 = tar.x1;
		y1 = tar.y1;
		x2 = tar.x2;
		y2 = tar.y2;
		mx1 = tar.mx1;
		my1 = tar.my1;
		mx2 = tar.mx2;
		my2 = tar.my2;
		cx1 = tar.cx1;
		cy1 = tar.cy1;
		cx2 = tar.cx2;
		cy2 = tar.cy2;
		rx = tar.rx;
		ry = tar.ry;

		direct = tar.direct;
		current = tar.current;
		effect = tar.effect;
		trans = tar.trans;
		scroll = tar.scroll;
		flip = tar.flip;
		show = tar.show;
		dead = tar.dead;
		fade = tar.fade;
		fadevalue = tar.fadevalue;

		timer     = tar.timer;
		radio_target = tar.radio_target;
		target = tar.target;
		
		for (int i=0;i<Text.length;i++) Text[i] = tar.Text[i];
	}
	
	public void ResetTimer()
	{
		timer = System.currentTimeMillis();	
	}
	
	/**
	 * Calls Init first, then places the object at s_x, s_y. The same point becomes the origin ox,
	 * oy and the anchor mx, my, which the scrolling lists use as their limit and drag start.
	 */
	public void SetButton(Sprite s_pat,int s_type, int s_layer, float s_x, float s_y, int s_motion)
	{
		Init();
		
		type = s_type;
		layer = s_layer;
		pattern = s_pat;
		
		motion = s_motion;
		frame = 0;
		
		x = s_x;
		y = s_y;
		ox = s_x;
		oy = s_y;
		mx = s_x;
		my = s_y;
		timer = System.currentTimeMillis();
	}
	
	/**
	 * Clamps to the last frame index. For example, with Count 4, 2.5 + 1 gives 3.5 and is kept,
	 * while 3.5 + 1 gives 4.5 and becomes 3.
	 */
	public void AddFrame(float value)
	{
		frame = frame + value;
		if (frame >= pattern.Count[motion]) frame = pattern.Count[motion]-1;
	}
	
	/**
	 * Wraps straight to 0, dropping any overshoot past the end.
	 */
	public void AddFrameLoop(float value)
	{
		frame = frame + value;
		if (frame >= pattern.Count[motion]) frame = 0;
	}	
	
	public void SubFrame(float value)
	{
	    frame = frame - value;
		if (frame < 0) frame = 0;
	}

	/**
	 * Wraps to the last frame once the value drops below 0.
	 */
	public void SubFrameLoop(float value)
	{
	    frame = frame - value;
		if (frame < 0) frame = pattern.Count[motion]-1;
	}	
	
	/**
	 * Also true for a fractional frame beyond the last index, such as 3.2 with Count 4.
	 */
	public boolean EndFrame()
	{
		if (frame >= pattern.Count[motion]-1) return true;
		return false;
	}
	
	/**
	 * Rebuilds the box from the frame tables. aframe is Start[motion] plus the truncated frame,
	 * capped at the motion's last frame, and Num maps it to the image whose Xsize and Ysize give
	 * the size. If any check fails, the previous box is kept.
	 */
	public void PutSprite(GameInfo info)
	{
		if (pattern==null) return;
		if ((motion < 0) || (motion >= pattern.TotalMot)) return;
		int aframe = pattern.Start[motion] + Math.min((int)frame,pattern.Count[motion]-1);
		if ((aframe<0) || (aframe>pattern.TotalAni)) return;
		
		int num = pattern.Num[aframe];
		
		// -1로 세팅된 대상이라면 스프라이트가 없는것이니 처리하지 않는다.
		if ( num < 0 ) return;
			
		frmnum = aframe;
		// 플립의 경우 계산방식이 틀리다는 것만 제외하면 계산되는 값은 동일하다.
		float ax,ay;
		if (!flip)
		{
			// Unflipped: the frame offset Sx - Dx is scaled from x. For example, x 100, Sx 10, Dx
			// 4 and scalex 2 give a left edge of 112.
			ax = x + (pattern.Sx[aframe] - pattern.Dx[aframe]) * scalex;
			ay = y + (pattern.Sy[aframe] - pattern.Dy[aframe]) * scaley;
		}
		else
		{
			// Flipped: the box is mirrored to the left of x, which also subtracts the image width.
			// For example, x 100, Sx 10, Dx 4, Xsize 20 and scale 1 give a left edge of 74.
			ax = x - (pattern.Sx[aframe] - pattern.Dx[aframe] + pattern.Xsize[num]) * scalex;
			ay = y + (pattern.Sy[aframe] - pattern.Dy[aframe]) * scaley;
		}
		x1 = (int)ax;
		y1 = (int)ay;
		// With Xsize 20 and scalex 2, a left edge of 112 gives x2 = 112 + 40 - 1 = 151.
		x2 = (int)(ax + pattern.Xsize[num] * scalex-1);
		y2 = (int)(ay + pattern.Ysize[num] * scaley-1);          // 실제 찍히는 좌표는 -1을 해줘야한다!
	}
	
	/**
	 * Advances each queued action once, in list order, against a single clock reading. Records are
	 * removed in place with remove(i--), so the element that slides into slot i is still visited
	 * in this pass. Deadlines are wall-clock times that keep running during a pause, so a long
	 * pause can end timed actions on the next pass.
	 */
	private void ParseComponent()
	{
		long CurrentTimer = System.currentTimeMillis();
		
		if (GameInfo.PauseGame) return;                                       // 일시정지는 예외처리

		for (int i=0;i<ActList.size();i++)
		{
			ActData temp = ActList.get(i);
			
			// Type 0 is the plain timed removal queued by Remove.
			if (temp.type==0)
			{
				if ( CurrentTimer >= temp.timer)
				{
					remove = true;
					ActList.remove(i--);
				}
			}
            else
			if (temp.type==1)
		    {
				// Type 1 compares with the truncated position. Any pass away from the point
				// restarts the wait.
				if  ( (temp.x == (int)x) && (temp.y==(int)y) )
				{
					if (CurrentTimer >= temp.removetimer)
                    {
                        remove = true;
                        ActList.remove(i--);
                    }
				}
				else
				{
					temp.removetimer = CurrentTimer + temp.timer;
				}
			}
            else
            if (temp.type==2)
            {
                if  ( frame <= 0 )
                {
                    if (CurrentTimer >= temp.removetimer)
                    {
                        remove = true;
                        ActList.remove(i--);
                    }
                }
                else
                {
                    temp.removetimer = CurrentTimer + temp.timer;
                }
            }
            else
            if (temp.type==3)
            {
                if  ( frame >= pattern.Count[motion]-1 )
                {
                    if (CurrentTimer >= temp.removetimer)
                    {
                        remove = true;
                        ActList.remove(i--);
                    }
                }
                else
                {
                    temp.removetimer = CurrentTimer + temp.timer;
                }
            }
            else
			if (temp.type==6)
		    {
				// Any overlap of the box with bounds restarts the wait, so removal needs the
				// object fully outside.
				if ((x2 >= temp.bounds.left) && (x1 <= temp.bounds.right) &&
					(y2 >= temp.bounds.top) && (y1 <= temp.bounds.bottom))
				{
					temp.removetimer = CurrentTimer + temp.timer;
				}
				else
				{
					if (CurrentTimer >= temp.removetimer)
                    {
                        remove = true;
                        ActList.remove(i--);
                    }
				}
			}
            else
			if (temp.type==7)
		    {
				if ((x >= temp.bounds.left) && (x <= temp.bounds.right) &&
					(y >= temp.bounds.top) && (y <= temp.bounds.bottom))
				{
					if (CurrentTimer >= temp.removetimer)
                    {
                        remove = true;
                        ActList.remove(i--);
                    }
				}
				else
				{
					temp.removetimer = CurrentTimer + temp.timer;
				}
			}
            else
            if (temp.type == 37)
            {
                // A hide with timer 0 is never removed here, so show stays false until the record
                // is deleted.
                if (CurrentTimer >= temp.delay)
                {
                    if (temp.timer > 0)
                    {
                        if ( CurrentTimer >= temp.timer)
                        {
                            ActList.remove(i--);
                            show = true;
                        }
                    }
                }
            }
            else
            if (temp.type==24)
            {
                if ( CurrentTimer >= temp.delay)
                {
                    // The frame steps once per pass, not per unit of DeltaTime, so the animation
                    // speed follows the draw rate.
                    AddFrameLoop(temp.framerate);
                    if (temp.timer>0)
                    if ( CurrentTimer >= temp.timer) ActList.remove(i--);
                }
            }
            else
            if (temp.type==25)
			{
				if ( CurrentTimer >= temp.delay)
				{
					SubFrameLoop(temp.framerate);
					if (temp.timer>0)
					if ( CurrentTimer >= temp.timer) ActList.remove(i--);
				}
			}
			else 
			if (temp.type==26)
			{
				if ( CurrentTimer >= temp.delay)
				{
					if (EndFrame())
					{
						ActList.remove(i--);
					}
					else
					{
						AddFrame(temp.framerate);
					}					
				}
			}
			else
			if (temp.type==27)
			{
				if ( CurrentTimer >= temp.delay)
				{
					// Ends only when frame is exactly 0. SubFrame's clamp guarantees this for
					// positive rates.
					if (frame==0)
					{
						ActList.remove(i--);
					}
					else
					{
						SubFrame(temp.framerate);
					}
				}
			}
			else
		    if (temp.type==28)
		    {
				if ( CurrentTimer >= temp.delay)
				{
					Zoom(temp.gInfo,temp.xratio,temp.yratio);
					if (temp.timer>0)
					if ( CurrentTimer >= temp.timer) ActList.remove(i--);
				}
			}
			else
		    if (temp.type==36)
		    {
				if ( CurrentTimer >= temp.delay)
				{
					SetZoom(temp.gInfo,temp.xratio,temp.yratio);
					if (temp.timer>0)
					if ( CurrentTimer >= temp.timer) ActList.remove(i--);
				}
			}
			else
		    if (temp.type==29)
		    {
				if ( CurrentTimer >= temp.delay )
				{
					// The motion is clamped to the pattern's last motion, and frame restarts so
					// the new motion plays from its start.
					motion = Math.min(temp.motion, pattern.TotalMot-1);
					frame = 0;
					ActList.remove(i--);
				}
			}
			else
		    if (temp.type==30)
			{
				if ( CurrentTimer >= temp.delay )
				{
					if ((x >= temp.bounds.left) && (x <= temp.bounds.right) &&
						(y >= temp.bounds.top) && (y <= temp.bounds.bottom))
					{
						motion = Math.min(temp.motion, pattern.TotalMot-1);
						frame = 0;
					}
				}
			}
			else
			if (temp.type==33)
			{
				if ( CurrentTimer >= temp.delay )
				{
					// For example, a delay ending 300 ms ago with timer 600 gives trans 0.5. The
					// record is dropped once trans reaches 1.
					trans = Math.min(1,(float)(CurrentTimer - temp.delay) / temp.timer);
					if (trans>=1) ActList.remove(i--);
				}
			}
			else
			if (temp.type==34)
			{
				if ( CurrentTimer >= temp.delay)
				{
					trans = 1 - Math.min(1,(float)(CurrentTimer - temp.delay) / temp.timer);
					if (trans<=0) ActList.remove(i--);
				}
			}
			else
			if (temp.type==35)
		    {
				if ( CurrentTimer >= temp.delay )
				{
					angle += temp.framerate * GameInfo.DeltaTime;
					if (temp.timer>0)
					if ( CurrentTimer >= temp.timer) ActList.remove(i--);
				}
			}
            else
			if (temp.type==20)
			{
				if ( CurrentTimer >= temp.delay )
				{
					// MovetoPos returns true once the truncated position matches the truncated
					// target.
					if ( MovetoPos(temp.gInfo,temp.x,temp.y,temp.speed) )
					{
						ActList.remove(i--);
					}
				}
			}
			else
			if (temp.type==22)
		    {
				if ( CurrentTimer >= temp.delay)
				{					
					x = x + ((temp.x - x) / temp.power * GameInfo.DeltaTime);
					y = y + ((temp.y - y) / temp.power * GameInfo.DeltaTime);

					if ((Math.abs(temp.x - x)<=0.1f) && (Math.abs(temp.y - y)<=0.1f))
					{
						x = temp.x;
						y = temp.y;
						ActList.remove(i--);
					}
				}
			}
            else
			if (temp.type==39)
			{
				if ( CurrentTimer >= temp.delay )
				{
					x += temp.x * GameInfo.DeltaTime;
					y += temp.y * GameInfo.DeltaTime;

					if (temp.timer>0)
					if ( CurrentTimer >= temp.timer) ActList.remove(i--);
				}
			}
            else
            if (temp.type==41)
            {
                if ( CurrentTimer >= temp.delay )
                {
                    // Each phase is taken modulo 3600 before it indexes SinTBL2. The phases grow
                    // by gravity on every pass.
                    x += GameInfo.SinTBL2[(int)temp.x%3600]*temp.xratio * GameInfo.DeltaTime;
                    y += GameInfo.SinTBL2[(int)temp.y%3600]*temp.yratio * GameInfo.DeltaTime;
                    temp.x += temp.gravity * GameInfo.DeltaTime;
                    temp.y += temp.gravity * GameInfo.DeltaTime;
                    if (temp.timer>0)
                    if ( CurrentTimer >= temp.timer) ActList.remove(i--);
                }
            }
            else
            if (temp.type==40) // 사운드 재생타입
            {
                if ( CurrentTimer >= temp.delay )
                {
                    temp.gInfo.PlaySoundID(temp.motion);
                    ActList.remove(i--);
                }
            }
			else
			if (temp.type==23)
		    {
				// Only the current waypoint moves. The others keep re-basing their start time, so
				// each one waits its own pause after it becomes current.
				if (CurrentPath==temp)	
				{
					if ( CurrentTimer >= temp.delay)
					{
						if ( MovetoPos(temp.gInfo,temp.x,temp.y,temp.speed) )
						{
							// Looping: the reached point stays in the list, and the search takes
							// the next type 23 record after it or wraps to the first one. With a
							// single looping waypoint, that point becomes current again and the
							// object rests on it.
							if (temp.loop)
							{						
								CurrentPath = null;
								for (int k=i+1;k<ActList.size();k++)
								{
									if (ActList.get(k).type == 23)
									{
										CurrentPath = ActList.get(k);
										break;
									}
								}	
								
								if (CurrentPath==null)
								{
									for (int k=0;k<ActList.size();k++)
									{
										if (ActList.get(k).type == 23)
										{
											CurrentPath = ActList.get(k);
											break;
										}
									}	
								}					
							}
							else
							{
								// Non-looping: the point is dropped. After i--, the following
								// record sits at index i+1, so the search starts there and does
								// not wrap; CurrentPath stays null after the last point.
								ActList.remove(i--);
								CurrentPath = null;
								for (int k=i+1;k<ActList.size();k++)
								{
									if (ActList.get(k).type == 23)
									{
										CurrentPath = ActList.get(k);
										break;
									}
								}
								continue;
							}
						}
					}
				}
				else
				{
					// A first waypoint keeps its old start time while it waits, so when a loop
					// returns to it, it moves at once instead of after its pause.
					if (!temp.first) temp.delay = CurrentTimer + temp.timer;
				}
			}
            else
		    if (temp.type == 38)		// 쉐이크 처리
		    {
				if (CurrentTimer >= temp.delay)
				{
					Random rand  = new Random();
					// For example, xratio 2.5 gives nextInt(6) - 2.5, an offset from -2.5 to 2.5.
					rx = rand.nextInt((int)(temp.xratio * 2) + 1) - temp.xratio;
					ry = rand.nextInt((int)(temp.yratio * 2) + 1) - temp.yratio;
					
					if (temp.rate>0) temp.delay = System.currentTimeMillis() + temp.rate;     // 쉐이크 딜레이값으로 흔들림의 회수를 설정하기위한것이다.

                    if (temp.timer>0)
                    {
                        if  ( CurrentTimer >= temp.timer )
                        {
							ry = rx =0;
                            ActList.remove(i--);
                        }
                    }
				}
		    }
		}
	}

	/**
	 * Draws by type, then the text slots, then advances the actions. layernum gates only the drag
	 * and momentum handling of the scrolling lists; every type draws regardless of layer. Gauges
	 * and buttons call PutSprite twice when linked: the gauge cut is taken from the box before the
	 * object follows its target, and the window tests from the box after.
	 */
	public void DrawSprite(GL10 gl,int layernum,GameInfo info,Font font)
	{
		if ((type != 5) && (type != 7))             // 버튼 이외의 스프라이트들을 처리한다!
		{		
			if (type==6)                            // 게이지 타입 좌 -> 우
			{
			    PutSprite(info);
			    // Hidden width grows as energy falls. For example, a 200-pixel box at energy 75
			    // gives a size of 50, passed in the first clip slot, the one that takes mx1 - x1
			    // elsewhere.
			    float size = (x2 - x1 + 1) * (1.0f - energy / 100.0f);

				// Scroll-linked objects are drawn at their world position minus the screen scroll.
				int px = (int)(x+rx) - (scroll ? (int)info.ScrollX : 0);
				int py = (int)(y+ry) - (scroll ? (int)info.ScrollY : 0);
				
				// While a target is set, the gauge follows it and is clipped to its window. In
				// each slot, the larger of the gauge cut and the window overhang wins.
				if (show)
				if (target != null)
				{
					x = target.x + mx;
					y = target.y + my;

					PutSprite(info);
					if (show)
					if (target.mx1+target.my1+target.mx2+target.my2==0)
					{
						pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,0);
					}
					else
					{
						if ((x2<target.mx1) || (y2<target.my1) || (x1>target.mx2) || (y1>target.my2)) return;
						pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
												Math.max((int)size, target.mx1 - x1), 
												Math.max(0        , target.my1 - y1), 
												Math.max(0        ,         x2 - target.mx2), 
												Math.max(0        ,         y2 - target.my2));
					}
				}
				else
				{
					pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,(int)size,0,0,0);
				}
			}
			else 
			if (type==8)                           // 게이지 타입 상- > 하
			{
			    PutSprite(info);
			    // Same as the gauge above, but the cut uses the height and goes in the second
			    // slot, the one paired with my1 - y1.
			    float size = (y2 - y1 + 1) * (1.0f - energy / 100.0f);

				int px = (int)(x+rx) - (scroll ? (int)info.ScrollX : 0);
				int py = (int)(y+ry) - (scroll ? (int)info.ScrollY : 0);
				
				if (show)
				if (target != null)
				{
					x = target.x + mx;
					y = target.y + my;

					PutSprite(info);
					if (show)
					if (target.mx1+target.my1+target.mx2+target.my2==0)
					{
						pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,0);
					}
					else
					{
						if ((x2<target.mx1) || (y2<target.my1) || (x1>target.mx2) || (y1>target.my2)) return;
						pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
												Math.max(0,       (            target.mx1 - x1)), 
											    Math.max((int)size, (            target.my1 - y1)), 
												Math.max(0,       (            x2 - target.mx2)), 
												Math.max(0,       (            y2 - target.my2)) );
					}
				}
				else
				{
					pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,(int)size,0,0);
				}
			}
			else
			if (type==9)                            // 게이지 타입 하 -> 상
			{
			    PutSprite(info);
			    // Same cut from the height, but placed in the fourth slot, the one paired with y2
			    // - my2.
			    float size = (y2 - y1 + 1) * (1.0f - energy / 100.0f);

				int px = (int)(x+rx) - (scroll ? (int)info.ScrollX : 0);
				int py = (int)(y+ry) - (scroll ? (int)info.ScrollY : 0);
				
				if (show)
				if (target != null)
				{
					x = target.x + mx;
					y = target.y + my;

					PutSprite(info);
					if (show)
					if (target.mx1+target.my1+target.mx2+target.my2==0)
					{
						pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,0);
					}
					else
					{
						if ((x2<target.mx1) || (y2<target.my1) || (x1>target.mx2) || (y1>target.my2)) return;
						pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
												Math.max(0,       (            target.mx1 - x1)), 
												Math.max(0,       (            target.my1 - y1)), 
												Math.max(0,       (            x2 - target.mx2)), 
												Math.max((int)size, (          y2 - target.my2)));
					}
				}
				else
				{
					pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,(int)size);
				}
			}
            else			
            if (type==10)                                      // 세로 스크롤 처리
            {
                // Drag and momentum run only on the matching layer. A negative gravity freezes the
                // list in place while it is still drawn.
                if ((layer==layernum) && (gravity>=0))
    	         {
                    // 첫번째 터치좌표가 MX,MY에 걸려있는지 판별해서 거기에 맞게끔 설정한다!
                    if ((info.FirstX >= mx1) && (info.FirstY >= my1) && (info.FirstX <= mx2) && (info.FirstY <= my2))
                    {
                        // While the first touch is inside the window and the finger has moved, y
                        // is the anchor plus the move distance, momentum is dropped, and ListFlag
                        // makes CheckButton ignore presses. With no movement, the anchor follows
                        // y, so the next drag starts from here.
                        if (info.MoveY != 0)
                        {
                            y = my + info.MoveY;
                            scrpower = 0;
                            info.ListFlag = true;
                        }
                        else my  = y;             // 기준좌표 역시 설정해준다
                    }
    				
                    // 스크롤 살아있는경우의 처리
                    if (scrpower<0)
                    {
                        // For example, momentum -500 moves y by -5 this pass and, with gravity 50,
                        // becomes -450. It is clamped at 0, so it never changes sign.
                        y = y + scrpower / 100.0f;
                        scrpower = scrpower + gravity;
                        if (scrpower > 0) scrpower = 0;
                    }

                    if (scrpower>0)
                    {
                        y = y + scrpower / 100.0f;
                        scrpower = scrpower - gravity;
                        if (scrpower<0) scrpower = 0;
                    }
               

                    // 오리진 포지션 이상으로 처리안한다.
                    if (y > oy) y = oy;
                    // y stays between ly and the origin oy, so the content can only move to
                    // smaller y than its start, down to ly.
                    if (y<ly) y = ly;
                }

				PutSprite(info);
				if ((x2<mx1) || (y2<my1) || (x1>mx2) || (y1>my2)) return;                                        // 특정부분만 그려주는것이니 넘어가게한다.
				if (show)
				pattern.PutAniRealClip(info,(int)(x+rx), (int)(y+ry), motion, (int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
					 Math.max(0, mx1 - x1),  
					 Math.max(0, my1 - y1),  
					 Math.max(0,        x2 - mx2),  
					 Math.max(0,        y2 - my2));
			}
            else			
            if (type==11)                                      // 가로 스크롤 처리
            {
                // Horizontal counterpart of the list above, using x, MoveX, ox and lx instead.
                if ((layer==layernum) && (gravity>=0))
                {
                    // 첫번째 터치좌표가 MX,MY에 걸려있는지 판별해서 거기에 맞게끔 설정한다!
                    if ((info.FirstX >= mx1) && (info.FirstY >= my1) && (info.FirstX <= mx2) && (info.FirstY <= my2))
                    {
                        if (info.MoveX != 0)
                        {
                            x = mx + info.MoveX;
                            scrpower = 0;
                            info.ListFlag = true;
                        }
                        else mx = x;             // 기준좌표를 업데이트 한다.
                    }
				
                    // 스크롤 살아있는경우의 처리
                    if (scrpower<0)
                    {
                        x = x + scrpower / 100.0f;
                        scrpower = scrpower + gravity;
                        if (scrpower > 0) scrpower = 0;
                    }

                    if (scrpower>0)
                    {
                        x = x + scrpower / 100.0f;
                        scrpower = scrpower - gravity;
                        if (scrpower<0) scrpower = 0;
                    }

                    // 오리진 포지션 이상으로 처리안한다.
                    if (x>ox) x = ox;
                    if (x<lx) x = lx;
                }

				PutSprite(info);
				if ((x2<mx1) || (y2<my1) || (x1>mx2) || (y1>my2)) return;                                        // 특정부분만 그려주는것이니 넘어가게한다.
				if (show)
				pattern.PutAniRealClip(info,(int)(x+rx), (int)(y+ry), motion, (int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
					 Math.max(0, mx1 - x1),  
					 Math.max(0,         my1 - y1),  
					 Math.max(0,         x2 - mx2),  
					 Math.max(0,         y2 - my2)   );
			}
            else			
			if (target != null)
			{
				// Generic linked sprite. An all-zero target window draws it unclipped.
				x = target.x + mx;
				y = target.y + my;

				PutSprite(info);
				if (show)
				if (target.mx1+target.my1+target.mx2+target.my2==0)
				{
					pattern.PutAniRealClip(info,(int)(x+rx), (int)(y+ry), motion, (int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,0);
				}
				else
				{
					if ((x2<target.mx1) || (y2<target.my1) || (x1>target.mx2) || (y1>target.my2)) return;
					pattern.PutAniRealClip(info,(int)(x+rx), (int)(y+ry), motion, (int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
											Math.max(0,          target.mx1 - x1), 
											Math.max(0,          target.my1 - y1), 
                                            Math.max(0,          x2 - target.mx2), 
                                            Math.max(0,          y2 - target.my2) );
				}
			}
			else
			{
				// Unlinked sprite. The SetClip window applies only when all four edges are 0 or
				// more.
				int px = (int)(x+rx) - (scroll ? (int)info.ScrollX : 0);
				int py = (int)(y+ry) - (scroll ? (int)info.ScrollY : 0);

				PutSprite(info);
				if (show)
				if ((cx1>=0) && (cy1>=0) && (cx2>=0) && (cy2>=0))
				{
					pattern.PutAniRealClip(info,px, py, motion, (int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
											Math.max(0, cx1 - x1), 
											Math.max(0, cy1 - y1), 
											Math.max(0, x2 - cx2), 
											Math.max(0, y2 - cy2));
				}
				else
				{
					pattern.PutAniRealClip(info,px, py, motion, (int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,0);
				}
			}
		}
		else 
		{
			int px;
			int py;
			
			PutSprite(info);
			// Types 5 and 7 draw like a gauge whose width cut goes in the third slot, the one
			// paired with x2 - mx2.
			float size = (x2 - x1 + 1) * (1.0f - energy / 100.0f);

			px = (int)(x+rx) - (scroll ? (int)info.ScrollX : 0);
			py = (int)(y+ry) - (scroll ? (int)info.ScrollY : 0);
			
			if (show)
			if (target != null)
			{
				x = target.x + mx;
				y = target.y + my;

				PutSprite(info);
				if (show)
				if (target.mx1+target.my1+target.mx2+target.my2==0)
				{
					pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,0,0);
				}
				else
				{
					if ((x2<target.mx1) || (y2<target.my1) || (x1>target.mx2) || (y1>target.my2)) return;
					pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,
										Math.max(0,          target.mx1 - x1), 
										Math.max(0,          target.my1 - y1), 
										Math.max((int)size,          x2 - target.mx2), 
										Math.max(0,          y2 - target.my2));
				}
			}
			else
			{
				pattern.PutAniRealClip(info,px,py,motion,(int)frame,scalex,scaley,angle,trans,effect,fade,fadevalue,0,0,(int)size,0);
			}
		}

		if ((font!=null) && show)                         // 화면에 보이지 않는 경우 텍스트를 그리지 않는다.
		for (int i=0;i<Text.length;i++)
		{
			if (Text[i] != null)
			if (Text[i].text.length()>0)
			{
				// Culling uses the box shifted by the scroll. In this branch only font slots are
				// drawn.
				if (scroll)
				{                
					// break: later text slots are not drawn either, and ParseComponent still runs.
					if (x2 - info.ScrollX < 0) break;			
					if (y2 - info.ScrollY < 0) break;
					if (x1 - info.ScrollX >= info.ScreenX) break;
					if (y1 - info.ScrollY >= info.ScreenY) break;
					
	                if (Text[i].sprite==null)
	                {
						font.SetFontArea (Text[i].xsize,Text[i].ysize);
					    font.DrawFontOnButton(gl,info,ButtonObject.this,
											      Text[i].x - info.ScrollX, 
											      Text[i].y - info.ScrollY,
											      Text[i].red,
											      Text[i].green,
											      Text[i].blue,
											      Text[i].size,
									              Text[i].text,Text[i].align);
					    font.SetFontArea(0,0);
	                }
				}
				else
				{	
					// The same culling, in screen coordinates.
					if (x2 < 0) break;
					if (y2 < 0) break;
					if (x1 >= info.ScreenX) break;
					if (y1 >= info.ScreenY) break;
					
	                if (Text[i].sprite==null)
	                {
						// The font area is set for this slot only and reset to 0,0 so it does not
						// carry over to later font draws.
						font.SetFontArea (Text[i].xsize,Text[i].ysize);
	                	font.DrawFontOnButton(gl,info,ButtonObject.this,
	                					  Text[i].x,
					                      Text[i].y,
					                      Text[i].red,
					                      Text[i].green,
					                      Text[i].blue,
					                      Text[i].size,
					                      Text[i].text,Text[i].align);
						font.SetFontArea(0,0);
	                }
	                else
		            switch (Text[i].align)
		            {
		                  // Digit slots parse text back to a long. SetValue stores a valid number,
		                  // but non-numeric text left by SetText on a slot that has a sprite
		                  // throws NumberFormatException.
		                  case ButtonTextAlign.TEXT_LEFT:
		                      Text[i].sprite.PutValue(ButtonObject.this,info,(int)Text[i].x,(int)Text[i].y,
		                                                       Text[i].motion,
		            		                                   Long.valueOf(Text[i].text),
		            		                                   (int)Text[i].size,true);
		                      break;
		                  case ButtonTextAlign.TEXT_CENTER:         		            
		                  	  Text[i].sprite.PutValueCenter(ButtonObject.this,info,(int)Text[i].x,(int)Text[i].y,
		            			                       Text[i].motion,
		            			                       Long.valueOf(Text[i].text),
		            			                       (int)Text[i].size,true);
		                      break;
		                  case ButtonTextAlign.TEXT_RIGHT:         		            
		                  	Text[i].sprite.PutValueRight(ButtonObject.this,info,(int)Text[i].x,(int)Text[i].y,
		            			                      Text[i].motion,
		            			                      Long.valueOf(Text[i].text),(int)Text[i].size,true);
		                    break;
		            }
				}
			}
		}

		// Actions advance once per draw and after drawing, so their changes show on the next
		// frame. An early return above (clip rejection) skips this call, and the queue then does
		// not advance for that frame.
		ParseComponent();
	}
	
	/**
	 * Inclusive hit test against the last PutSprite box.
	 */
	public boolean CheckPos(int px, int py)
	{
		if ((px >= x1) && (py >= y1) && (px<=x2) && (py<=y2)) return true;
		return false;
	}
	
	/**
	 * Maps motion and frame to an image index through Start and Num. A negative sum is returned as
	 * is, and callers treat it as no image.
	 */
	public int GetFrame(int motion, int frame)
	{
		int num = pattern.Start[motion] + frame;
		if (num>=0) num = pattern.Num[num];       // 마이너스 값일때의 예외처리
		return num;
	}
	
	/**
	 * Adds the rates times DeltaTime to the scale, clamps it at 0, then refreshes zx, zy and the
	 * box. For example, scalex 1, xratio 0.5 and DeltaTime 2 give 2.
	 */
	public void Zoom(GameInfo info,float xratio,float yratio)
	{
		scalex += xratio * GameInfo.DeltaTime;
		scaley += yratio * GameInfo.DeltaTime;
		
		if (scalex < 0) scalex = 0;
		if (scaley < 0) scaley = 0;
		
		int num = GetFrame(motion,(int)frame);
		
		// With no image for the current frame, the scale still changes but zx, zy and the box are
		// not refreshed.
		if ((num<0) || (num>=pattern.Total)) return;                            
		
		zx = pattern.Xsize[num] * scalex;
		zy = pattern.Ysize[num] * scaley;
		
		PutSprite(info);
	}
	
	/**
	 * Width of the inclusive box; for example, x1 10 and x2 29 give 20.
	 */
	public int GetXsize()
	{
		return x2 - x1 + 1;
	}
	
	public int GetYsize()
	{
		return y2 - y1 + 1;
	}
	
	/**
	 * The parameters x and y shadow the fields. They are the new scales, not a position.
	 */
	public void SetZoom(GameInfo info, float x, float y)
	{
		scalex = x;
		scaley = y;
		
		if (scalex < 0) scalex = 0;
		if (scaley < 0) scaley = 0;
		
		int num = GetFrame(motion,(int)frame);
		if ((num<0) || (num>=pattern.Total)) return;                            
		
		zx = pattern.Xsize[num] * scalex;
		zy = pattern.Ysize[num] * scaley;
		
		PutSprite(info);
	}
	
	/**
	 * Returns an angle where 0 points toward smaller y and values grow clockwise on a y-down
	 * screen. For example, a target straight right gives 90, straight toward smaller y gives 0,
	 * and straight left gives 270.
	 */
	public double GetAngle(float targetx, float targety)
	{	
		float distX = targetx - x;
		float distY = targety - y;

		double angle=Math.atan2(distY, distX)*180/Math.PI+90;
		if (angle<0) angle+=360;
		return angle;
	}
	
	/**
	 * Moves x by SinTBL2 and y by minus CosTBL2, each read at index angle*10; for example, 45.5
	 * reads entry 455. Only one wrap step is applied, so the input must lie from -360 up to but
	 * not including 720.
	 */
	public void MovebyAngle(GameInfo info, float angle, float distance)
	{
		if (angle<0) angle=angle+360;
		if (angle>=360) angle=angle-360;
		x += GameInfo.SinTBL2[(int)(angle*10)]*distance;
		y -= GameInfo.CosTBL2[(int)(angle*10)]*distance;
	}
	
	/**
	 * Button state machine, fed on each call with the touch state: push is true while pressed and
	 * false once released. It does nothing while a list drag has set ListFlag.
	 */
	public void CheckButton(GameInfo info,boolean push,float px,float py)
	{
	    if (info.ListFlag) return;
	    
		// Type 2 press-and-release button. A press inside the box, and inside the target window if
		// that window is non-zero, goes from 100 to 102 and claims info.ClickButton, so no other
		// type 2 or 3 button takes the same press. Release ends at 101 if the finger is still
		// inside, otherwise back at 100. Two-frame patterns show frame 1 while held.
		if (type==2)
		{
			if ((click==100) && push)
			{
				if (!info.ClickButton)
				{
					if (target != null)
					if (target.mx1+target.my1+target.mx2+target.my2!=0)
						if (!((px >= target.mx1) && (py >= target.my1) && (px<=target.mx2) && (py<=target.my2))) return;
					if ((px >= x1) && (py >= y1) && (px <= x2) && (py <= y2))
					{
						click = 102;
						if (pattern.Count[motion]==2) frame = 1;               // 프레임 매칭처리
						info.ClickButton = true;
					}
				}
			}
			else
			if ((click==102) && !push)
			{
				if (pattern.Count[motion]==2) frame = 0;
				if ((px >= x1) && (py >= y1) && (px <= x2) && (py <= y2))
				{
					click = 101;
				}
				else
				{
					click = 100;
				}
				
				info.ClickButton = false;
			}
		}
		else
		if (type==1)
		{
		    // Type 1 toggle. A release after a press flips frame between 0 and 1 and stops at 103
		    // with check_click set. A press outside leaves click unchanged.
		    if (push)
			{
		    	if (target != null)
				if (!((px >= target.mx1) && (py >= target.my1) && (px<=target.mx2) && (py<=target.my2))) return;
				if ((px >= x1) && (py >= y1) && (px <= x2) && (py <= y2))
				{	
		        	click = 102;
				}
			}
			else
			if (click==102)
			{
				 frame = (frame==0) ? 1 : 0;
				 click = 103;
				 check_click = true;
			}
		}
		else
		if (type==3)
		{
		    // Type 3 momentary button. It stays at 102 only while held and returns to 100 on
		    // release wherever the finger is, so it has no released state to poll.
		    if (push)
		    {
		    	if (!info.ClickButton)
		        {
            	    if (target != null)
                    if (!((px >= target.mx1) && (py >= target.my1) && (px<=target.mx2) && (py<=target.my2))) return;
            	    if ((px >= x1) && (py >= y1) && (px <= x2) && (py <= y2))
		            {
                		click = 102;
                		if (pattern.Count[motion]==2) frame = 1;                   // 프레임 매칭처리
                        info.ClickButton = true;
		            }
		        }
		    }
            else
            if (click==102)
            {
            	click = 100;
            	if (pattern.Count[motion]==2) frame = 0;
                info.ClickButton = false;
            }
		}
		else
		if (type==4)
		{
    	    // Type 4 radio button. A release inside selects it (101, frame 1) and resets
    	    // radio_target's frame to 0.
    	    if ((click==100) && push)
    	    {
                if (target != null)
                if (!((px >= target.mx1) && (py >= target.my1) && (px<=target.mx2) && (py<=target.my2))) return;
                if ((px >= x1) && (py >= y1) && (px <= x2) && (py <= y2))
    	        {
    	            click = 102;
    	        }
    	    }
            else
            if ((click==102) && !push)
            {
                if ((px >= x1) && (py >= y1) && (px <= x2) && (py <= y2))
                {
                    click = 101;
                    radio_target.frame = 0;
                    frame = 1;
                }
                else
                {
                    click = 100;
                }
            }
		}
	}
	
	public void CheckLayerButton(GameInfo info, int s_layer,boolean push,float px, float py)
	{
		if (layer == s_layer) CheckButton(info,push,px,py);
	}
	
	/**
	 * Returns the object to idle. Type 1 toggles keep their frame, so the toggle position
	 * survives, and trans is restored to 1.
	 */
	public void ResetButton()
	{
		check_click = false;
		click = 100;
		if ((type!=1) && (pattern.Count[motion]==2)) frame = 0;
		trans = 1;
	}
	
	/**
	 * Call after both objects are placed, because the offset comes from their current positions.
	 * For example, this at 120 and tar at 100 give mx 20, so DrawSprite redraws this object at
	 * tar.x + 20. The target's window, group and layer are copied too.
	 */
	public void SetLinkTo(ButtonObject tar)
	{
		mx = x - tar.x;
		my = y - tar.y;
		mx1 = tar.mx1;
		my1 = tar.my1;
		mx2 = tar.mx2;
		my2 = tar.my2;
		group  = tar.group;
		layer = tar.layer;
		target = tar;
	}
	
	/**
	 * Linked objects report their target's number instead of their own.
	 */
	public int GetOffset()
	{
		return (target==null) ? number : target.number;
	}
	
	
	/**
	 * An out-of-range index is ignored. An existing slot is reused, so its sprite, align and
	 * xsize/ysize from earlier calls stay in effect.
	 */
	public void SetText(int index,float x, float y,float r, float g, float b,float size,String text)
	{
		if ((index>=0) && (index<Text.length))                    // 버퍼크기를 오버하면 처리하지 않는다.
		{
			if (Text[index] == null) Text[index] = new ButtonText();
		    Text[index].x = x;
		    Text[index].y = y;
		    Text[index].size = size;
		    Text[index].text = text;
		    Text[index].red    = r;
		    Text[index].green  = g;
		    Text[index].blue   = b;
		}
	}
	
    public void  SetValue(int index,Sprite image,float x,float y, int motion,float size, long value,int align)
    {
		if ((index>=0) && (index<Text.length))                    // 버퍼크기를 오버하면 처리하지 않는다.
		{
			if (Text[index] == null) Text[index] = new ButtonText();
			Text[index].sprite = image;
			Text[index].motion = motion;
			Text[index].x = x;
			Text[index].y = y;
			Text[index].size = size;

			// The value is stored as its decimal string, which DrawSprite parses back with
			// Long.valueOf.
			Text[index].text = Long.toString(value);
			Text[index].align = align;

		}
    }
    
    public void SetTextAlign(int index,float x, float y,float r, float g, float b,float size,String text,int align)
	{
		if ((index>=0) && (index<Text.length))                    // 버퍼크기를 오버하면 처리하지 않는다.
		{
			if (Text[index] == null) Text[index] = new ButtonText();
		    Text[index].x = x;
		    Text[index].y = y;
		    Text[index].size = size;
		    Text[index].text = text;
		    Text[index].red    = r;
		    Text[index].green  = g;
		    Text[index].blue   = b;
		    Text[index].align  = align;
		}
	}
	
	/**
	 * Same as the other SetText, plus the font area that DrawSprite applies around this slot only.
	 */
	public void SetText(int index,float x, float y,float r, float g, float b,float size, String text,int xsize,int ysize)
	{
		if ((index>=0) && (index<Text.length))                    // 버퍼크기를 오버하면 처리하지 않는다.
		{
			if (Text[index] == null) Text[index] = new ButtonText();
		    Text[index].x = x;
		    Text[index].y = y;
		    Text[index].xsize = xsize;
		    Text[index].ysize = ysize;
		    Text[index].size = size;
		    Text[index].text = text;
		    Text[index].red    = r;
		    Text[index].green  = g;
		    Text[index].blue   = b;
		}
	}

	/**
	 * Pass -1 for any edge to turn the window off. Only plain sprites without a target read it.
	 */
	public void SetClip(int c_x1, int c_y1, int c_x2, int c_y2)
	{
		cx1 = c_x1;
		cy1 = c_y1;
		cx2 = c_x2;
		cy2 = c_y2;
	}

    /**
     * Takes one step of distance toward tx, ty using GetAngle and MovebyAngle, then clamps each
     * axis to the target if the step crossed it. It returns true when both truncated coordinates
     * match; for example, x 99.6 against tx 99.2 already counts as arrived.
     */
    public boolean MovetoPos(GameInfo info,float tx,float ty,float distance)
    {
        float sx,sy;
        boolean result = false;

        sx = x;
        sy = y;

        MovebyAngle(info,(float)GetAngle(tx,ty),distance);

        // Each axis is clamped only in the direction it actually moved, so an axis that did not
        // move is left alone.
        if (sx<x)
        {
            if (x>=tx) x=tx;
        }
        else
        if (sx>x) 
        {
            if (x<=tx) x=tx;
        }

        if (sy<y)
        {
            if (y>=ty) y=ty;
        }
        else            
        if (sy>y) 
        {
            if (y<=ty) y=ty;
        }

        if ( (int)(x)==(int)(tx) && (int)(y)==(int)(ty) )
        {
            result = true;
        }
        
        return result;
    }

}
