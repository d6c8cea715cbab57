/*
 * Downloads an image from a URL, scales it to a requested size and can clip it to rounded corners.
 * Callers pass the URL, size and corner radius, set listeners, then call run, usually on a
 * background thread. A finished bitmap goes to the completion listener; an empty URL, undecodable
 * data or an IOException goes to the failure listener. Both callbacks run on the thread that
 * called run.
 */
package bradeto.engine.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

class Url2Bitmap implements Runnable
{
	// tag for debug
	protected static final String DEBUG_TAG = "*** Url2Bitmap ***";

	// flag for log output
	protected static boolean m_bFlagLog = false;

	private String m_strUrl;
	private int m_nImageWidth;
	private int m_nImageHeight;
	private int m_nImageRound;

	public Url2Bitmap(String _url, int _width, int _height, int _round)
	{
		m_strUrl = _url;
		m_nImageWidth = _width;
		m_nImageHeight = _height;
		m_nImageRound = _round;
	}

	@Override
	public void run()
	{
		// A null or empty URL fails at once without network access, and the listener receives that
		// same value.
		if(m_strUrl == null || m_strUrl.equals(""))
		{
			if(onFailedListener != null)
			{
				onFailedListener.onFailed(m_strUrl);
			}
			return;
		}

		int nImgW = 0;
		int nImgH = 0;

		URL url = null;
		Bitmap mImage = null;
		Bitmap mTemp = null;
		Bitmap mResize = null;
		BufferedInputStream mStream = null;
		BitmapFactory.Options mOpt = new BitmapFactory.Options();
		mOpt.inSampleSize = 4;

		try
		{
			url = new URL(m_strUrl);
			URLConnection mConn = url.openConnection();
			mConn.connect();
			mStream = new BufferedInputStream(mConn.getInputStream());

			// Decoding returns null for data that is not an image, which ends in the failure
			// callback.
			mTemp = BitmapFactory.decodeStream(mStream);
			mStream.close();

			if(mTemp != null)
			{
				nImgW = mTemp.getWidth();
				nImgH = mTemp.getHeight();

				// a size of 0 keeps the source size
				if(m_nImageWidth == 0)
				{
					// The field itself is overwritten, so a later run on this instance keeps this
					// size; width 0 with a 640x480 source becomes 640.
					m_nImageWidth = nImgW;
				}

				if(m_nImageHeight == 0)
				{
					m_nImageHeight = nImgH;
				}

				mResize = Bitmap.createScaledBitmap(mTemp, m_nImageWidth, m_nImageHeight, true);

				if(m_bFlagLog)
				{
					Log.i(DEBUG_TAG, "width : " + m_nImageWidth + ", height : " + m_nImageHeight + ", round : " + m_nImageRound);
				}

				// The radius is used for both corner axes, so 20 gives 20-pixel circular corners;
				// 0 or less skips rounding.
				if(m_nImageRound > 0)
				{
					mImage = Bitmap.createBitmap(m_nImageWidth, m_nImageHeight, Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(mImage);
					Paint mPaint = new Paint();

					Rect mRect = new Rect(0, 0, m_nImageWidth, m_nImageHeight);
					RectF mRectF = new RectF(mRect);

					// draw a rounded mask, then draw the image only inside it
					mPaint.setAntiAlias(true);
					// Clearing to transparent keeps the area outside the mask see-through.
					canvas.drawARGB(0, 0, 0, 0);
					canvas.drawRoundRect(mRectF, m_nImageRound, m_nImageRound, mPaint);

					// SRC_IN keeps image pixels only where the mask already has alpha, cutting off
					// the corners.
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(mResize, mRect, mRect, mPaint);

					mResize.recycle();
				}
				else
				{
					// The copy gives the same mutable ARGB_8888 result as the rounded path and
					// lets the scaled bitmap be recycled.
					mImage = mResize.copy(Bitmap.Config.ARGB_8888, true);
					mResize.recycle();
				}

				mTemp.recycle();
			}
		}
		catch(IOException e)
		{
			if(m_bFlagLog)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			if(mStream != null)
			{
				try
				{
					mStream.close();
				}
				catch(IOException ex)
				{
					if(m_bFlagLog)
					{
						ex.printStackTrace();
					}
				}
			}
		}

		if(mImage != null)
		{
			if(onCompleteListener != null)
			{
				onCompleteListener.onComplete(m_strUrl, mImage);
			}
		}
		else
		{
			if(onFailedListener != null)
			{
				onFailedListener.onFailed(m_strUrl);
			}
		}
	}

	/**
	 * With no listener set, the result is dropped.
	 */
	public OnCompleteListener onCompleteListener = null;
	public void setCompleteListener(OnCompleteListener ls)
	{
		onCompleteListener = ls;
	}

	public interface OnCompleteListener
	{
		public void onComplete(String url, Bitmap bitmap);
	}

	public OnFailedListener onFailedListener = null;
	public void setFailedListener(OnFailedListener ls)
	{
		onFailedListener = ls;
	}

	public interface OnFailedListener
	{
		public void onFailed(String strUrl);
	}
}
