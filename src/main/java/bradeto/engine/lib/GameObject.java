package bradeto.engine.lib;

/**
 * A game sprite drawn by Sprite.PutAni. It keeps ButtonObject's fields, defaults, PutSprite and
 * SetZoom, and adds its own clip rectangle cx1..cy2 (all 0 means none) and the clip flag.
 */
public class GameObject extends ButtonObject
{
	public int cx1 = 0;
	public int cy1 = 0;
	public int cx2 = 0;
	public int cy2 = 0;
	public boolean clip = true;

	public void SetObject(Sprite s_pat,int s_type, int s_layer, float s_x, float s_y, int s_motion, float s_frame)
	{
		SetButton(s_pat,s_type,s_layer,s_x,s_y,s_motion);
		frame = s_frame;
	}
}
