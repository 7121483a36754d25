/*
 * Backs a multiple-choice list of hair categories headed by an extra 'all' entry, with every entry
 * checked at first. Rows are checkable text views whose id is set to their position, so the shared
 * click handler knows which flag in mValues to toggle and can keep the 'all' entry in step with
 * the rest. getValues hands out the category flags without the 'all' entry, in the order of the
 * hair_styles string array.
 */
package jp.nordenex.kamikami_celeb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.xtinc.android.util.FSLog;

public class HairCategoryAdapter
    extends BaseAdapter
    implements View.OnClickListener
    {
        private static final String SUBTAG = "HairCategoryAdapter";

        private final LayoutInflater mInflater;
        private final String[] mNames;
        /**
         * Parallel to mNames: index 0 is the 'all' entry, and index i+1 is the i-th hair style.
         */
        private final boolean[] mValues;


        public HairCategoryAdapter(Context context)
        {
            mInflater = LayoutInflater.from( context );
            String[] names = context.getResources().getStringArray( R.array.hair_styles );
            mNames = new String[names.length + 1];
            mValues = new boolean[names.length + 1];

            mNames[0] = context.getString(R.string.filter_all);
            mValues[0] = true;
            for (int i = 0; i < names.length; ++ i)
            {
                mNames[i+1] = names[i];
                mValues[i+1] = true;
            }
        }



        @Override
        public int getCount()
        {
            return mNames.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mNames[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(
            int position,
            View convertView,
            ViewGroup parent)
        {
            CheckedTextView item;
            if (convertView == null)
            {
                item = (CheckedTextView)mInflater.inflate(
                    android.R.layout.select_dialog_multichoice, null);
                convertView = item;
            }
            else
            {
                item = (CheckedTextView)convertView;
            }

            // The id carries the position to onClick, which matters because recycled rows are
            // rebound to new positions.
            item.setId(position);
            item.setOnClickListener(this);
            item.setText(mNames[position]);
            item.setChecked(mValues[position]);

            FSLog.d(SUBTAG, "getView " + mNames[position] + ": " + mValues[position]);

            return convertView;
        }

        @Override
        public void onClick(
            View v)
        {
            int id = v.getId();
            CheckedTextView item = (CheckedTextView)v;
            item.toggle();

            mValues[id] = item.isChecked();
            FSLog.d(SUBTAG, "onClick " + id + ", " + item.isChecked());



            // Checking 'all' checks every category, while unchecking it leaves the others as they
            // are.
            if (id == 0)
            {
                if (item.isChecked())
                {
                    for (int i = 1; i < mValues.length; ++ i)
                    {
                        mValues[i] = true;
                    }
                    notifyDataSetChanged();
                }
            }
            else
            {
                // While 'all' is on, every category is on, so this click has just unchecked one
                // and 'all' is cleared.
                if (mValues[0] == true)
                {
                    mValues[0] = false;
                    notifyDataSetChanged();
                }
            }


        }

        public boolean[] getValues()
        {
            // Drops index 0, so ret[i] is the flag of style category i, which is the index
            // HairStyleAdapter.setFilter compares with each styleIndex.
            boolean[] ret = new boolean[mValues.length - 1];
            for (int i = 0; i < ret.length; ++ i)
            {
                ret[i] = mValues[i + 1];
            }

            return ret;
         }

    }
