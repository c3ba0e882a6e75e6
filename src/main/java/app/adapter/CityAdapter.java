/*
 * Feeds a list of city models to a ListView and lets a fast-scroll index jump by first letter.
 * Rows reuse a recycled view through a tag-held holder that caches the name TextView. Section
 * lookups use the character code of each city's first sort letter as the section number, so
 * getSectionForPosition and getPositionForSection translate between a row and that code.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityModel;
import com.drabetro.meizhou.R;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer
{
    /**
     * Held by reference, not copied; updateCities swaps the whole list at once.
     */
    private List<CityModel> cities = null;
    private Context context = null;

    public CityAdapter(Context mContext, List<CityModel> cities)
    {
        this.context = mContext;
        this.cities = cities;
    }

    public void updateCities(List<CityModel> cities)
    {
        this.cities = cities;
        // Without this call the list would keep drawing the old rows and count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row index doubles as the id, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public Object[] getSections()
    {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex)
    {
        // Linear scan that returns the first row whose uppercased first sort letter equals
        // sectionIndex as a char code; for example sort letters "b" become 'B', so
        // getPositionForSection(66) finds that row, while a code no city starts with gives -1.
        for (int i = 0; i < getCount(); i++)
        {
            if (cities.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        char firstChar = cities.get(position).getSortLetters().charAt(0);
        return firstChar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CityHolder holder;
        // Only a fresh row is inflated and searched for its title view; a recycled row gets its
        // holder back from the tag.
        if (convertView == null)
        {
            holder = new CityHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item, parent,false);
            holder.nameView = (TextView) convertView.findViewById(androidx.core.R.id.title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CityHolder) convertView.getTag();
        }
        holder.nameView.setText(this.cities.get(position).getName());

        return convertView;
    }

    static final class CityHolder
    {
        TextView nameView;
    }
}
