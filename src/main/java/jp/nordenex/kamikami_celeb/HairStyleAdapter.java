/*
 * Holds a fixed table of hair styles and exposes the ones allowed by a category filter as a list
 * of square thumbnails. setFilter rebuilds mHairMap, which maps list positions 0, 1, 2 and so on
 * to table entries, then notifies observers; getCount, getItem and getView all read that map. The
 * constructor applies a null filter, so every style is listed until a filter is set.
 */
package jp.nordenex.kamikami_celeb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xtinc.android.util.FSLog;

import java.util.HashMap;

public class HairStyleAdapter
    extends BaseAdapter
{
    /**
     * One table entry: a thumbnail drawable for the list, plain and colourable hair drawables for
     * the overlay, and the category index that the filter tests.
     */
    public class HairStyle
    {
        public int selectImage;
        public int hairOriginal;
        public int hairColored;
        /**
         * Compared with positions in the filter array, so it must be below the filter length for
         * the style ever to be listed.
         */
        public int styleIndex;
        public String webLink;
        public String contact;

        public HairStyle(int select, int original, int colored, int style, String webLink, String contact)
        {
            this.selectImage= select;
            this.hairOriginal = original;
            this.hairColored = colored;
            this.styleIndex = style;
            this.webLink = webLink;
            this.contact = contact;
        }

    }
    private HairStyle[] HAIR_STYLES =
        {
        	new HairStyle(R.drawable.kami_face001,R.drawable.kami_hair001,R.drawable.kami_hair001_color, 3,"",""),
        	new HairStyle(R.drawable.kami_face002,R.drawable.kami_hair002,R.drawable.kami_hair002_color, 3,"",""),
        	new HairStyle(R.drawable.kami_face003,R.drawable.kami_hair003,R.drawable.kami_hair003_color, 3,"",""),
        	new HairStyle(R.drawable.kami_face004,R.drawable.kami_hair004,R.drawable.kami_hair004_color, 3,"",""),
        	new HairStyle(R.drawable.kami_face005,R.drawable.kami_hair005,R.drawable.kami_hair005_color, 1,"",""),
        	new HairStyle(R.drawable.kami_face006,R.drawable.kami_hair006,R.drawable.kami_hair006_color, 3,"",""),
        	new HairStyle(R.drawable.kami_face007,R.drawable.kami_hair007,R.drawable.kami_hair007_color, 3,"",""),
        	new HairStyle(R.drawable.kami_face008,R.drawable.kami_hair008,R.drawable.kami_hair008_color, 1,"",""),
        	new HairStyle(R.drawable.kami_face009,R.drawable.kami_hair009,R.drawable.kami_hair009_color, 1,"",""),
        	new HairStyle(R.drawable.kami_face010,R.drawable.kami_hair010,R.drawable.kami_hair010_color, 1,"",""),
        	new HairStyle(R.drawable.kami_face011,R.drawable.kami_hair011,R.drawable.kami_hair011_color, 1,"",""),
        	};
    /**
     * Keys run from 0 without gaps, so a list position equals a key and the map size is the number
     * of listed styles.
     */
    private HashMap<Integer, HairStyle> mHairMap = new HashMap<Integer, HairStyle>(HAIR_STYLES.length);

    final LayoutInflater mInflater;
    final Context mContext;

    public HairStyleAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from( context );
        FSLog.d("HairStyleAdapter"," Context ");
        setFilter( null );
    }

    public void setFilter(
        boolean[] filter )
    {
        FSLog.d("HairStyleAdapter"," filter= "+filter );
        // Starts at -1 so that the first increment yields key 0.
        int cnt=-1;
        boolean noneChecked=true;
        if (filter != null)
        {
            for ( int j = 0; j < filter.length; j++ )
            {
                if (filter[j]) noneChecked=false;
            }
        }
        mHairMap.clear();
        // A null filter, or one with no flag set, lists the whole table rather than nothing.
        if (filter != null && !noneChecked)
        {
            // Groups by category: with only filter[1] and filter[3] true, the five styles of index
            // 1 take keys 0 to 4 and the six of index 3 take keys 5 to 10, each group in table
            // order.
            for ( int j = 0; j < filter.length; j++ )
            {
                if (filter[j])
                {
                    for ( int k = 0; k < HAIR_STYLES.length; k++ )
                    {
                        HairStyle hairStyle = HAIR_STYLES[k];
                        if (hairStyle.styleIndex == j)
                        {
                            cnt++;
                            mHairMap.put( cnt, hairStyle );
                        }
                    }
                }
            }
        }
        else
        {
            for ( int k = 0; k < HAIR_STYLES.length; k++ )
            {
                HairStyle hairStyle = HAIR_STYLES[k];
                cnt++;
                mHairMap.put( cnt, hairStyle );
            }
        }

        // Observers such as the one HairStyleView registers reset their selection when this fires.
        notifyDataSetChanged();
    }

    public int getCount()
    {
                return mHairMap.size();
        }

        public Object getItem(int i)
        {
                // Returns null for a position with no key, for example any position once a filter
                // matches no style.
                return mHairMap.get(i);
        }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(
        int position,
        View convertView,
        ViewGroup parent)
    {
        HairStyle hairStyle = (HairStyle)getItem(position);

        ImageView image;
        if (convertView == null)
        {
            // Measures each cell as a square as wide as the width it is given, ignoring the height
            // spec.
            image = new ImageView(mContext) {
                @Override
                protected void onMeasure(
                    int widthMeasureSpec,
                    int heightMeasureSpec)
                {
                    final int width = MeasureSpec.getSize( widthMeasureSpec );
                    setMeasuredDimension( width, width );
                }
            };
            image.setScaleType( ImageView.ScaleType.CENTER_CROP );          
            convertView = image;
        }
        else
        {
            image = (ImageView)convertView;
        }

        image.setImageResource(hairStyle.selectImage);

        return convertView;
    }
}
