/*
 * Shows the hair overlay for one style of a HairStyleAdapter in a pinch-zoomable view and steps
 * through the listed styles with slide animations. mSelectedHairstyle indexes the adapter's
 * current list, and setAdapter should come first: set reads the adapter directly, while the
 * stepping and display calls do nothing until an adapter is given. Stepping with previous or next
 * plays a sound through MainActivity, slides the current hair out, moves the index when that
 * animation ends, reports to the listener and slides the new hair in. Colour mode shows the
 * colourable drawable multiplied by mFilterColor.
 */
package jp.nordenex.kamikami_celeb;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xtinc.android.util.FSLog;
import com.xtinc.android.util.PinchableImageView;
import com.xtinc.android.util.SimpleAnimationListener;

public class HairStyleView
    extends PinchableImageView
{
    private HairStyleAdapter mAdapter;
    /**
     * Position in the adapter's filtered list, not in its full table.
     */
    private int mSelectedHairstyle=0;
    private boolean mApplyColor=false;

    private int mFilterColor=Color.HSVToColor(new float []{180,0.5f,0.5f});

    private SimpleAnimationListener mAnimationListener=null;

	/**
	 * Sound-effect number passed to MainActivity.playSE when stepping.
	 */
	private static final int SE_dhuttu = 1; 

    public HairStyleView(Context context)
    {
        super( context );
    }

    public HairStyleView(
        Context context,
        AttributeSet attrs)
    {
        super( context, attrs );
    }

    public HairStyleView(
        Context context,
        AttributeSet attrs,
        int styleId)
    {
        super( context, attrs, styleId );
    }

    public void setAdapter( HairStyleAdapter adaptor )
    {
        mAdapter = adaptor;
        // A changed filter renumbers the styles, so the selection goes back to the first one.
        adaptor.registerDataSetObserver( new DataSetObserver() {
            @Override
            public void onChanged()
            {
                super.onChanged();
                mSelectedHairstyle = 0;
                updateHairStyle( 0 );
            }
        } );

        // Shows the first style right away, since the observer above only fires on later filter
        // changes.
        updateHairStyle( 0 );
    }

    public void setOnAnimationEndListener(
        SimpleAnimationListener listener )
    {
        mAnimationListener = listener;
    }

    public void set( int position )
    {
        int c= mAdapter.getCount();
        // Positions out of range, including any position on an empty list, are ignored and keep
        // the current selection.
        if ((position < 0) || (position > (c-1))) return;
        mSelectedHairstyle= position;
        updateHairStyle( 0 );
    }

    public void previous()
    {
        if ( mAdapter != null )
            updateHairStyle( -1 );
    }

    public void next()
    {
        if ( mAdapter != null )
            updateHairStyle( 1 );
    }

    public HairStyleAdapter.HairStyle getSelectedItem()
    {
        // Null without an adapter, or when the current filter lists no style.
        HairStyleAdapter.HairStyle ret = null;
        if ( mAdapter != null )
        {
            ret = (HairStyleAdapter.HairStyle)mAdapter
                .getItem( mSelectedHairstyle );
        }
        return ret;
    }

    public boolean isFirstSelected(  )
    {
    	FSLog.d("TAG","isFirst "+Integer.toString(mSelectedHairstyle));
        return (mSelectedHairstyle == 0);
    }

    public boolean isLastSelected(  )
    {
    	FSLog.d("TAG","isLast "+Integer.toString(mSelectedHairstyle));
        // With an empty list c-1 is -1, so this is false while isFirstSelected is true.
        int c= getHairStyleCount();
        return (mSelectedHairstyle == c-1);
    }
    public void applyColor(
        boolean apply )
    {
        mApplyColor = apply;
        updateHairStyle( 0 );
    }

    public void setFilterColor(
        int color )
    {
        mFilterColor = color;
        updateHairStyle( 0 );
    }

    private int getHairStyleCount()
    {
        return (mAdapter != null) ? mAdapter.getCount() : 0;
    }

    private void updateHairStyle(
        final int dir )
    {
        if ( mAdapter != null )
        {
            final HairStyleAdapter.HairStyle hairStyle = (HairStyleAdapter.HairStyle)mAdapter
                .getItem( mSelectedHairstyle );
            // dir 0 redraws in place; -1 and +1 animate a step and need the view's context to be a
            // MainActivity for the sound call.
            if ( dir == 0 )
            {
                updateHairStyle_set( hairStyle );
            }
            else
            {
            	((MainActivity)getContext()).playSE(SE_dhuttu);
                // Redraws the current style first, so a colour or filter change is already visible
                // on the hair that slides out.
                updateHairStyle_set( hairStyle );


                Animation outAnimation = null;
                // dir < 0 pairs hair_right_out with hair_left_in below, and dir > 0 pairs
                // hair_left_out with hair_right_in.
                if ( dir < 0 )
                {
                    outAnimation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.hair_right_out );
                }
                else
                {
                    outAnimation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.hair_left_out );
                }
                outAnimation.setAnimationListener( new SimpleAnimationListener()
                {
                    @Override
                    public void onAnimationEnd( Animation a)
                    {
                        // The index moves only now and is clamped to the list ends, so
                        // isFirstSelected and isLastSelected report the old position while the out
                        // animation runs, and stepping past an end replays the same style.
                        if ( dir < 0 )
                        {
                            if ( mSelectedHairstyle > 0 )
                            {
                                mSelectedHairstyle--;
                            }
                        }
                        else
                        {
                        	int c=mAdapter.getCount();
                            if ( mSelectedHairstyle < c-1 )
                            {
                                mSelectedHairstyle++;
                            }
                        }

                    	FSLog.e("TAG","HairStyleChanged " +Integer.toString(mSelectedHairstyle));
                        HairStyleAdapter.HairStyle hairStyle = (HairStyleAdapter.HairStyle)mAdapter
                            .getItem( mSelectedHairstyle );
                        updateHairStyle_set( hairStyle );
                        
                        Animation inAnimation = null;
                        if ( dir < 0 )
                        {
                            inAnimation = AnimationUtils.loadAnimation(
                                getContext(), R.anim.hair_left_in );
                        }
                        else
                        {
                            inAnimation = AnimationUtils.loadAnimation(
                                getContext(), R.anim.hair_right_in );
                        }

                        // Called after the new style is shown and before the in animation starts,
                        // so the listener sees the new index; a listener must be set before
                        // previous or next is used.
                        mAnimationListener.onAnimationEnd( a );

                        startAnimation( inAnimation );
                    }
                } );

                startAnimation( outAnimation );
            }
        }
    }

    private void updateHairStyle_set(
        HairStyleAdapter.HairStyle hairStyle )
    {
        if ( hairStyle == null )
        {
            // A filter that matches no style leaves no hair to show.
            setImageDrawable( null );
        }
        else if ( mApplyColor )
        {
            // Colour mode tints the colourable drawable by multiplying each pixel with
            // mFilterColor.
            setImageResource( hairStyle.hairColored );
            setColorFilter( mFilterColor, PorterDuff.Mode.MULTIPLY );
            
        }
        else
        {
            // DST mode leaves the drawable's pixels unchanged, so the colour filter stays attached
            // but has no visible effect.
            setColorFilter( mFilterColor, PorterDuff.Mode.DST );
            setImageResource( hairStyle.hairOriginal );
        }
    }
}
