/*
 * Loads a UI description asset into sprite file names and per-group button templates, then shows a
 * group by copying its templates into UIList, the live stack that is drawn and touched in order.
 * Sprites are loaded from their files only when a group first uses them. Draw runs each entry's
 * entry animation, chosen by its group's VisibleMode, and drops entries flagged for removal.
 * CurrentLayer and CurrentGroup follow the last entry of UIList and are recomputed after removals.
 * FadeTarget and UIFade dim everything drawn below a dialog through GameInfo.Fade. LoadUI must run
 * before the other calls.
 */
package bradeto.engine.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class UITool {

	/**
	 * Per-group entry animation codes, stored in VisibleType and applied by DrawObject.
	 */
	public class VisibleMode {
		public final static int NORMAL 			= 0;
		public final static int ZOOM 			= 1;
		public final static int FADE 			= 2;
		public final static int LROTATE 		= 3;
		public final static int RROTATE 		= 4;
	}
	
	/**
	 * Fade level written to GameInfo.Fade for entries drawn below the current dialog; see
	 * AddDialogGroup.
	 */
	public float UIFade				=	1.0f;

	
	public int TotalGroup			=	0;					// 그룹사용.
	public int CurrentLayer			=	0;
	public int CurrentGroup			=	0;	


	public int TotalSprite			=	0;	
	/**
	 * Group holds the templates read by LoadUI, indexed by group id; UIList holds the copies on
	 * screen, bottom first.
	 */
	public ArrayList<ArrayList<ButtonObject>> Group		=	new ArrayList<ArrayList<ButtonObject>>();
	public ArrayList<ButtonObject> UIList 				=	new ArrayList<ButtonObject>();
	/**
	 * First entry of the dialog added with a fade below 1, or null when nothing is dimmed.
	 */
	private ButtonObject FadeTarget						=	null;
	
	public Sprite UISprite[]							=	null;
	public int	  VisibleType[]							=	null;
	private String FileName[];
	/**
	 * True once the sprite at the same index has been loaded from FileName.
	 */
	private boolean FileFlag[]							=	null;	
	private GL10 gl										=	null;
	private Context mContext							=	null;
	
	public ButtonObject TouchedButton					=	null;

	public void LoadSprite() {
		for( int i = 0; i < TotalSprite; i++ )
			LoadSprite( i );
		return;
	}
	
	/**
	 * Loads one sprite on first request; out-of-range indexes are ignored and repeat calls do
	 * nothing.
	 */
	public void LoadSprite( int num ) {
		if( num < 0 || num >= TotalSprite )
			return;
		if( FileFlag[num] == false ) {
			UISprite[num].LoadSprite( gl, mContext, FileName[num] );
			FileFlag[num] = true;
		}
		return;
	}

	public void LoadUI( GL10 mGL, Context UIContext, String UIFile ) {
		
		String dir = "";
		byte 		data[];
		int 		idx	=	0;
		
		try {
			
			gl		=	mGL;
			mContext = 	UIContext;
			
			// Sprite names are resolved against the UI file's folder; for example, ui/main.dat
			// gives the prefix ui/.
			if( UIFile.indexOf("/") >= 0 )
				dir = String.copyValueOf( UIFile.toCharArray(), 0, UIFile.lastIndexOf("/") ) + "/";
		
			InputStream mInputStream = UIContext.getAssets().open(UIFile);
			// The whole asset is read into one buffer sized by available() and then parsed by
			// advancing idx.
			data = new byte[mInputStream.available()];
			mInputStream.read(data);
			mInputStream.close();
			
			TotalSprite = ParseUtil.GetInteger( data, idx );
			idx+=4;
			
			UISprite = new Sprite[TotalSprite];
			FileFlag = new boolean[TotalSprite];
			FileName = new String[TotalSprite];
			
			for( int i = 0; i < TotalSprite; i++ ) {
				int 	len = 0;
				byte 	Temp[];
				while ( len < 20 && data[idx+len]	!=	0 ) len++;	 
				Temp	=	new byte[len];
				System.arraycopy(data, idx, Temp, 0, len);		

				UISprite[i] = new Sprite();
				FileName[i] = dir + (new String( Temp ) );
				FileFlag[i] = false;
				idx+=20;
			}
			
			TotalGroup		=	ParseUtil.GetInteger( data, idx );
			idx+=4;
			
			VisibleType = new int[TotalGroup];
			int index = 0;
			
			for( int i = 0; i < TotalGroup; i++ ) {
				ArrayList<ButtonObject> aryButton;
				aryButton = new ArrayList<ButtonObject>();
				Group.add( aryButton );
				
				// Per group: one signed byte of VisibleMode, an int count, then eighteen ints per
				// button.
				VisibleType[i] = data[idx++];
				
				int Total	=	ParseUtil.GetInteger( data, idx );
				idx+=4;
				
				for( int j = 0; j < Total; j++ ) {
					ButtonObject ui = new ButtonObject();
					
					int num = ParseUtil.GetInteger( data, idx );
					idx += 4;
					// A negative sprite number leaves the button without a pattern.
					ui.pattern	= ( num >= 0 ) ? UISprite[ num ] : null;
					
					ui.type  	= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.layer		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.x			= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.y			= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.motion		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.frame		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.speed		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.effect		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					// trans, scalex and scaley are stored as percentages: 50 becomes 0.5f.
					ui.trans 		=	( float )ParseUtil.GetInteger( data, idx ) / 100;
					idx+=4;
					ui.energy		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.scalex		=	( float )ParseUtil.GetInteger( data, idx ) / 100;
					idx+=4;
					ui.scaley		=	( float )ParseUtil.GetInteger( data, idx ) / 100;
					idx+=4;
					ui.show			= 	( ParseUtil.GetInteger( data, idx ) == 1 ) ? true : false;
					idx+=4;
					ui.rect.left	= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.rect.top		= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.rect.right	= ParseUtil.GetInteger( data, idx );
					idx+=4;
					ui.rect.bottom	= ParseUtil.GetInteger( data, idx );
					idx+=4;

					// index counts across all groups in file order, so it is unique within one
					// loaded file; Get looks buttons up by it.
					ui.index 	=	index++;
					ui.timer	=	System.currentTimeMillis();
					ui.ox		=	ui.x;
					ui.oy		=	ui.y;
					ui.scroll	=	false;
					ui.fade		=	true;
					
					// Each button is put in the start state of its group's animation. ZOOM
					// replaces the file's speed with 0.1, and the rotate modes set delay to 1
					// because DrawObject animates them only while delay is above 0.
					if( VisibleType[i] == VisibleMode.FADE ) {ui.trans = 0;			}
					else if( VisibleType[i] == VisibleMode.ZOOM ) {
						ui.power 	= 	0;
						ui.scaley	= 	0;
						ui.scalex	= 	0;
						ui.delay	=	0;
						ui.speed	= 	0.1f;
					} 
					else if( VisibleType[i] == VisibleMode.LROTATE || VisibleType[i] == VisibleMode.RROTATE ) {
						ui.scaley	= 	0;
						ui.scalex	= 	0;
						ui.delay	=	1;
					}						
					aryButton.add( ui );
				}
			}
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<ButtonObject> Group( int id ) {
		return Group.get(id);
	}

	/**
	 * Finds the sprite by identity among UISprite; a pattern not held by this tool, such as null,
	 * loads nothing.
	 */
	private void LoadSprite( Sprite pattern ) {
		for( int i = 0; i < TotalSprite; i++ ) {
			if( pattern == UISprite[i] ) {
				if( FileFlag[i] == false ) {
					UISprite[i].LoadSprite(gl, mContext, FileName[i] );
					FileFlag[i] = true;
				}
				break;
			}
		}
	}
	
	/**
	 * Each template is copied so that every shown instance keeps its own position and animation
	 * state. The new layer becomes CurrentLayer, which Touch and DrawSprite receive.
	 */
	public void AddGroup( int grp, int layer ) {
		
		int num = UIList.size();
		for( int i = 0; i < Group(grp).size(); i++ ) {
			ButtonObject ui = new ButtonObject();
			ui.CopyFrom( Group(grp).get(i) );
			LoadSprite( ui.pattern );
			UIList.add( ui );
			
			UIList.get(num).layer 	= layer;
			UIList.get(num).group 	= grp;
			num++;
		}
		
		CurrentLayer	=	layer;
		CurrentGroup	=	grp;
		
		return;
	}
	
	/**
	 * Like AddGroup, except that every copy after the first is linked to the first through
	 * SetLinkTo.
	 */
	public void AddLinkGroup( int grp, int layer ) {
		
		ButtonObject old = null;
		int num = UIList.size();
		for( int i	=	0; i < Group(grp).size(); i++ ) {
			ButtonObject ui 	=	new ButtonObject();
			ui.CopyFrom( Group(grp).get(i) );
			LoadSprite( ui.pattern );
			UIList.add( ui );

			UIList.get(num).layer = layer;
			UIList.get(num).group 	= 	grp;
			if( i == 0 ) old	=	ui;
			else		 UIList.get(num).SetLinkTo( old );
			num++;
		}
		
		CurrentLayer	=	layer;
		CurrentGroup	=	grp;
		
		return;
	}	
	
	
	/**
	 * Takes its templates and sprite loading from another UITool, while the copies join this
	 * tool's UIList.
	 */
	public void AddLinkGroup( UITool ui, int grp, int layer ) {
		
		ButtonObject old = null;
		int num = UIList.size();
		for( int i	=	0; i < ui.Group(grp).size(); i++ ) {
			ButtonObject obj	=	new ButtonObject();
			obj.CopyFrom( ui.Group(grp).get(i) );
			ui.LoadSprite( obj.pattern );
			UIList.add( obj );
			
			UIList.get(num).layer = layer;
			UIList.get(num).group 	= 	grp;
			if( i == 0 ) old	=	obj;
			else		 UIList.get(num).SetLinkTo( old );
			num++;
		}
		
		CurrentLayer	=	layer;
		CurrentGroup	=	grp;
		
		return;
	}	
	
	public void AddDialogGroup( int grp, int layer, float fade  ) {
		
		int num = UIList.size();
		for( int i = 0; i < Group(grp).size(); i++ ) {
			ButtonObject ui = new ButtonObject();
			ui.CopyFrom( Group(grp).get(i) );
			LoadSprite( ui.pattern );
			UIList.add( ui );
			
			UIList.get(num).layer 	= layer;
			UIList.get(num).group 	= grp;
			// With a fade below 1, the dialog's first entry becomes FadeTarget; DrawObject then
			// uses UIFade for every entry before it and 1 from it onward.
			if( i == 0 && fade < 1.0f ) FadeTarget	= 	UIList.get(num);
			
			num++;
		}
		
		CurrentLayer	=	layer;
		CurrentGroup	=	grp;
		UIFade			=	fade;
		return;
	}		
	
	/**
	 * Removes the run of entries at the end of UIList that share the last entry's group and layer,
	 * stopping at the first entry that differs.
	 */
	public void DeleteLastGroup( GameInfo mGame ) {
		if( UIList.size() > 0 ) {
			int grp   = UIList.get(UIList.size()-1).group;  
			int layer = (int) UIList.get(UIList.size()-1).layer;		
			for( int i	=	UIList.size()-1; i >=0; i-- ) {
				if( UIList.get(i).group == grp && UIList.get(i).layer == layer ) {
					if( FadeTarget == UIList.get(i) ) {
						FadeTarget = null;
						// Removing the dialog that dimmed the screen restores full brightness.
						mGame.Fade = 1.0f;
					}
					UIList.remove(i);
				}
				else break;
			}
			if( UIList.size() > 0 ) {
				CurrentLayer	=	(int) UIList.get(UIList.size()-1).layer;		
				CurrentGroup	=	UIList.get(UIList.size()-1).group;		
			} else {
				CurrentGroup	=	0;
				CurrentLayer	=	0;
			}			
			mGame.ClickButton = false;
		}
		return;
	}
	
	/**
	 * Marks the last run through Component.Remove instead of removing it, so the entries stay
	 * until Draw drops them once their remove flag is set. Until then, CurrentLayer and
	 * CurrentGroup keep pointing at them.
	 */
	public void DeleteLastGroup( GameInfo mGame, long ExitEffect ) {
		if( UIList.size() > 0 ) {
			int grp   = UIList.get(UIList.size()-1).group;  
			int layer = (int) UIList.get(UIList.size()-1).layer;				
			for( int i	=	UIList.size()-1; i >=0; i-- ) {
				if( UIList.get(i).group == grp && UIList.get(i).layer == layer ) {
					if( FadeTarget == UIList.get(i) ) {
						FadeTarget = null;
						mGame.Fade = 1.0f;
					}
					UIList.get(i).Component.Remove( ExitEffect );
				}
				else break;
			}			
			
			if( UIList.size() > 0 ) {
				CurrentLayer	=	(int) UIList.get(UIList.size()-1).layer;		
				CurrentGroup	=	UIList.get(UIList.size()-1).group;		
			} else {
				CurrentGroup	=	0;
				CurrentLayer	=	0;
			}
			mGame.ClickButton = false;
		}
		return;
	}	
	
	/**
	 * Unlike DeleteLastGroup, removes every matching entry wherever it sits in UIList.
	 */
	public void DeleteGroup( GameInfo mGame, int grp, int layer ) {
		if( UIList.size() > 0 ) {
			for( int i	=	UIList.size()-1; i >=0; i-- ) {
				if( UIList.get(i).group == grp && UIList.get(i).layer == layer ) {
					if( FadeTarget == UIList.get(i) ) {
						FadeTarget = null;
						mGame.Fade = 1.0f;
					}
					UIList.remove(i);
				}
			}
			if( UIList.size() > 0 ) {
				CurrentLayer	=	(int) UIList.get(UIList.size()-1).layer;		
				CurrentGroup	=	UIList.get(UIList.size()-1).group;		
			} else {
				CurrentGroup	=	0;
				CurrentLayer	=	0;
			}
			mGame.ClickButton = false;
		}
		return;
	}	
	
	public void DeleteAll( GameInfo mGame ) {
		UIList.clear();
		CurrentGroup	=	0;
		CurrentLayer	=	0;
		// Brightness is reset only if a dialog was dimming it.
		if( FadeTarget != null ) mGame.Fade = 1.0f;
		FadeTarget		=	null;
		return;
	}	
	
	public void DrawObject( int i, GL10 gl, GameInfo mGame, Font mFont ) {
		
		// Entries before FadeTarget are drawn at UIFade and the rest at 1.
		if( i == 0 && FadeTarget != null   ) {
			mGame.Fade = UIFade;
		}
		
		if( FadeTarget == UIList.get(i)  ) {
			mGame.Fade = 1.0f;
		}		
		
		// Entry animations advance only while Fade is 1, so dimmed entries pause mid-animation.
		if( mGame.Fade == 1.0f ) {
			if( UIList.get(i).group >= 0 ) {
				int		mode	=	VisibleType[ UIList.get(i).group ];
				
				if( mode == VisibleMode.FADE ) {
					UIList.get(i).trans += 0.03f;
					if( UIList.get(i).trans >= 1.0f ) UIList.get(i).trans = 1.0f;
				} else if( mode == VisibleMode.ZOOM ) {
					if( UIList.get(i).speed > 0 ) {
						if( UIList.get(i).power < 1.0f )		UIList.get(i).power += 0.1f;
						// ZOOM: while speed is positive, power climbs by 0.1 per frame to about 1,
						// and the x and y scales swing in opposite directions by the SinTBL entry
						// times speed.
						UIList.get(i).SetZoom( mGame, UIList.get(i).power + GameInfo.SinTBL[ UIList.get(i).delay % 180 ] * UIList.get(i).speed, UIList.get(i).power - GameInfo.SinTBL[ UIList.get(i).delay % 180 ] * UIList.get(i).speed ); 
						UIList.get(i).delay += 15;
						// Every 12 frames (delay 180), speed drops by 0.03: 0.1, 0.07, 0.04, 0.01,
						// then below 0. The wobble therefore stops after 48 frames, at scale 1.
						if( UIList.get(i).delay % 180 == 0 ) {
							UIList.get(i).speed -= 0.03f;
							if( UIList.get(i).speed < 0 ) {
								UIList.get(i).SetZoom( mGame, 1, 1 );
								UIList.get(i).delay = 0; 
								UIList.get(i).speed = 0;
							}
						}
					}
				} else if( mode == VisibleMode.LROTATE ) {
					if( UIList.get(i).delay > 0 ) {
						float 	val = GameInfo.SinTBL[ UIList.get(i).delay ];
						
						UIList.get(i).SetZoom( mGame, val, val ); 
						UIList.get(i).angle -= 20.0f;
						// Starting from delay 1 in steps of 5, the rotation ends when delay
						// reaches 91, after 18 frames and a 360 change in angle.
						UIList.get(i).delay += 5;
						if( UIList.get(i).delay >= 90 ) {
							UIList.get(i).SetZoom( mGame, 1.0f, 1.0f );
							UIList.get(i).delay = 0;
							UIList.get(i).angle = 0;
						}
					}
				} else if( mode == VisibleMode.RROTATE ) {
					if( UIList.get(i).delay > 0 ) {
						float 	val = GameInfo.SinTBL[ UIList.get(i).delay ];
						
						UIList.get(i).SetZoom( mGame, val, val ); 
						UIList.get(i).angle += 20.0f;
						UIList.get(i).delay += 5;
						if( UIList.get(i).delay >= 90 ) {
							UIList.get(i).SetZoom( mGame, 1.0f, 1.0f );
							UIList.get(i).delay = 0;
							UIList.get(i).angle = 0;
						}
					}
				}
			}
		}
		UIList.get(i).DrawSprite( gl, CurrentLayer, mGame, mFont );
	}
	
	public void Draw( GL10 gl, GameInfo mGame, Font mFont ) {
		for( int i	=	0; i < UIList.size(); i++ ) {
			// Stepping i back keeps the entry that slid into the removed slot from being skipped.
			if( UIList.get(i).remove == true ) {
				UIList.remove(i); 
				i--;
				// Once an exit effect has ended, the group now last takes the touches again.
				CurrentLayer	=	( UIList.size() > 0 ) ? (int) UIList.get(UIList.size()-1).layer : 0;
				CurrentGroup	=	( UIList.size() > 0 ) ? UIList.get(UIList.size()-1).group : 0;
 			} else  {
				DrawObject( i, gl, mGame, mFont );
 			}
		}
		
		return;
	}	
	
	/**
	 * Adds total copies of one sprite frame, laid out inside obj's rect, and returns the UIList
	 * index of the first one; an unknown type adds nothing.
	 */
	public int CreateListView( GameInfo mGame, ButtonObject obj, Sprite sp, int type, int motion, int frame, int total, int gravity, int spacer  ) {

		int old = 0;
		LoadSprite( sp );
		int num = sp.GetFrame( motion, frame );
		int xs  = sp.Xsize[  sp.Num[num] ];
		int ys  = sp.Ysize[  sp.Num[num] ];
		int sx  = sp.Sx[ num ];
		int sy  = sp.Sy[ num ];
		
		int x1 		= 0,  y1	=	0;
		int x2 		= 0,  y2	=	0;
		int space	= 0;
		
		old	=	UIList.size();
		
		// type 11: horizontal list, type 10: vertical list
		if( type == 11 )  { 
			x1		= 	obj.rect.left;
			y1		=	obj.rect.top + ( ( obj.rect.bottom - obj.rect.top) - ys ) / 2 - sy; 
			// Items are spaced by the frame size unless spacer is non-zero.
			space = ( spacer == 0 ) ? xs : spacer;
		} else if ( type == 10 ) {
			x1		=	obj.rect.left + ( ( obj.rect.right - obj.rect.left) - xs ) / 2 - sx;
			y1		=	obj.rect.top - sy;
			space = ( spacer == 0 ) ? ys : spacer;
		} else return old;	
		
		// x2 and y2 are the far edges of the whole list.
		x2 = x1 + (xs + sx) + space * ( total - 1);
		y2 = y1 + (ys + sy) + space * ( total - 1);
		
		for( int i = 0; i < total; i++ ) {
			
			ButtonObject ui = new ButtonObject();

			if( type == 11 ) 		ui.SetButton( sp, type, (int) obj.layer, x1 + (i*space), y1, motion );
			else if	( type == 10 ) ui.SetButton( sp, type, (int) obj.layer, x1, y1 + (i*space), motion );
				
			ui.number 	= 	i;
			ui.gravity 	= 	gravity;
			ui.group	=	obj.group;
			ui.mx1  	=	obj.rect.left;
			ui.my1		=	obj.rect.top;
			ui.mx2		=	obj.rect.right;
			ui.my2		=	obj.rect.bottom;
			ui.frame 	=	frame;
				
			ui.trans	= 	obj.trans;
			ui.power	=	obj.power;
			ui.speed	=	obj.speed;
			ui.scalex	=	obj.scalex;
			ui.scaley	=	obj.scaley;
			ui.delay	=	obj.delay;
			
			// When the list overflows the rect, lx and ly hold where this item sits once the
			// list's far edge meets the rect's. For example, with left 0, right 300, width 100 and
			// five items, x2 = 500, so item 0 gets lx = -200. Otherwise gravity is set to -1.
			if( x2 > ui.mx2 ) ui.lx = ui.mx2 - ( x2 - ui.x ); else  ui.gravity = -1.0f;
			if( y2 > ui.my2 ) ui.ly = ui.my2 - ( y2 - ui.y ); else  ui.gravity = -1.0f;
			ui.PutSprite( mGame );
			
			UIList.add( ui );

			ui = null;
		}
		
		return old;
		
	}
	
	
	/**
	 * Checks visible entries in list order and stops at the first whose click state changes, which
	 * becomes TouchedButton; later entries are not checked in that call.
	 */
	public void Touch( GameInfo mGame, int  x, int y, boolean clicked ) {
		
		int i;
		
		TouchedButton = null;
		
		for( i	=	0; i < UIList.size(); i++ ) {
			if( UIList.get(i).show == true ) {
				int oldclick = UIList.get(i).click;
				
				UIList.get(i).CheckLayerButton( mGame, CurrentLayer, clicked, x, y );
				
				if( UIList.get(i).click != oldclick ) {
					TouchedButton = UIList.get(i);
					return;
				}
			}
		}
	}
	
	public boolean isGroup( int grp ) {
		for( int i	=	0; i < UIList.size(); i++ ) {
			if( UIList.get(i).group == grp ) return true;
		}
		return false;
	}

	/**
	 * Returns the first shown entry on the layer with that LoadUI index, or null.
	 */
	public ButtonObject Get( int layer, int num ) {
		for( int i	=	0; i < UIList.size(); i++ ) {
			if( UIList.get(i).layer == layer )	{
				if( UIList.get(i).index == num  ) return UIList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Changes a group's mode and resets its shown copies to that mode's start state; the templates
	 * in Group keep their loaded values.
	 */
	public void SetAnimation( int grp, int mode ) {

		VisibleType[grp]	=	mode;
		
		for( int i	=	0; i < UIList.size(); i++ ) {
			ButtonObject ui = UIList.get(i);
			
			if( ui.group == grp ) {
				if( VisibleType[ui.group] == VisibleMode.NORMAL ) {
					ui.trans	= 	1.0f;
					ui.scaley	=	1.0f;
					ui.scalex	= 	1.0f;
				} else if( VisibleType[ui.group] == VisibleMode.FADE ) 	ui.trans = 0;			
				else if( VisibleType[ui.group] == VisibleMode.ZOOM ) {
					ui.power 	= 	0;
					ui.scaley	= 	0;
					ui.scalex	= 	0;
					ui.delay	=	0;
					ui.speed	= 	0.1f;
				} 
				else if( VisibleType[ui.group] == VisibleMode.LROTATE || VisibleType[ui.group] == VisibleMode.RROTATE ) {
					ui.scaley	= 	0;
					ui.scalex	= 	0;
					ui.delay	=	1;
				}						
			}
		}
		
		return;
	}
	
	/**
	 * Releases every sprite and empties both the templates and the shown list.
	 */
	public void Release() {
		if( UISprite != null ) {
			for( int i = 0; i < UISprite.length; i++ )
				UISprite[i].Release();
		}
		if( Group != null ) {
			for( int i = 0; i < Group.size(); i++ )
				Group.get(i).clear();
			Group.clear();
		}
		if( UIList != null ) {
			UIList.clear();
		}		
		return;
	}
}
