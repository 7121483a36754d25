/*
 * Shows a picture in a pinch-zoomable image view and, on the first layout after each new image,
 * fits it so that it fills the view at the chosen rotation. Each setImage* override raises
 * mFirstDraw, and setFrame consumes that flag once a drawable exists, building the matrix in
 * mTempMatrix and switching to matrix scaling. The angle lives in the mOrientation field inherited
 * from PinchableImageView and is set through setImageOrientation.
 */
package jp.nordenex.kamikami_celeb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xtinc.android.util.FSLog;
import com.xtinc.android.util.PinchableImageView;

public class FaceView
    extends PinchableImageView
    {
        private static final String SUBTAG = "FaceView";

        /**
         * Scratch rectangle reused by setFrame, first for the drawable bounds and then for their
         * rotated outline.
         */
        private RectF mTempRect = new RectF( 0, 0, 0, 0 );
        private Matrix mTempMatrix = new Matrix(  );
        /**
         * Stays true until setFrame has fitted the current image, because the fit needs the view
         * size that layout provides.
         */
        private boolean mFirstDraw = true;

        

		public FaceView (Context context)
        {
            super(context);
        }

		public FaceView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public FaceView(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		} 
		
        @Override
        public void setImageBitmap(
            Bitmap bm )
        {
            super.setImageBitmap( bm );
            mFirstDraw = true;
        }

        @Override
        public void setImageDrawable(
            Drawable drawable )
        {
            super.setImageDrawable( drawable );
            mFirstDraw = true;
        }

        @Override
        public void setImageResource(
            int resId )
        {
            super.setImageResource( resId );
            mFirstDraw = true;
        }

        @Override
        public void setImageURI(Uri uri)
        {
            super.setImageURI(uri);
            mFirstDraw = true;
        }
        
        public void setImageOrientation( int degree )
        {
            // Stores the angle in degrees and resets the scratch matrix; the angle takes effect at
            // the next fit in setFrame.
            mOrientation = degree;
            mTempMatrix.reset(); 
            setScaleType( ImageView.ScaleType.MATRIX );
        }
        
        public int getImageOrientation(  )
        {
            return mOrientation;
        }
        
                
        @Override
        protected boolean setFrame(
            int l,
            int t,
            int r,
            int b )
        {
            FSLog.d(SUBTAG, "setFrame");
            boolean change = super.setFrame( l, t, r, b );
            if (mFirstDraw && getDrawable() != null)
            {
            	mFirstDraw = false; 
            	 float vwidth = getWidth();
                 float vheight = getHeight();
                 float dwidth, dheight;

            	 mTempRect.set( getDrawable().getBounds() );
                 mTempMatrix.reset( );
                 // Centering the drawable on the origin makes the rotation turn it in place, so
                 // its rotated bounds stay centred on zero.
                 mTempMatrix.setTranslate( -mTempRect.centerX(), -mTempRect.centerY() );
                 mTempMatrix.postRotate( mOrientation );
                 // mapRect gives the axis-aligned box around the rotated image, so a 400x300 image
                 // at 90 degrees measures 300x400.
                 mTempMatrix.mapRect( mTempRect );

             	dwidth = mTempRect.width( );
            	dheight = mTempRect.height( );


                 float scale;

                 // Scale the rotated image so that it covers the whole view
                 if ( dwidth * vheight > vwidth * dheight )
                 {
                     scale = vheight / dheight;
                 }
                 else
                 {
                     scale = vwidth / dwidth;
                 }

                 mTempMatrix.postScale( scale, scale );
                 // Moves the centre of the rotated, scaled image to the centre of the view.
                 mTempMatrix.postTranslate( vwidth / 2, vheight / 2 );
                 setImageMatrix( mTempMatrix );
                 setScaleType( ImageView.ScaleType.MATRIX );
            }

            return change;
        }

    }
