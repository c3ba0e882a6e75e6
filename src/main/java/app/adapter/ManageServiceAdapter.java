/*
 * Backs an editable grid of personal services over a list passed in by the caller, which it
 * changes in place. moveItem reorders an entry and removeItem drops one after passing it to the
 * listener as hidden; both set the public changed flag. getView shows each entry's icon and name
 * and hides the delete button for recommended entries (recommend 1) and when only one entry is
 * left.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ManageServiceAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalServiceItemEntity> items;
    private PersonalServiceListener listener;
    public boolean changed = false;
    boolean deletable = true;
    /**
     * Holds the index of a removal in progress; it returns to -1 once the entry is removed.
     */
    public int pendingPosition = -1;
    boolean editMode = false;

    public ManageServiceAdapter(Context context, List<PersonalServiceItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Inserts the entry again before removing its old slot, so the indexes shift. Moving down
     * inserts at new+1 and removes old; moving up inserts at new, which pushes the original one
     * place right, so old+1 is removed. For example, [A,B,C,D] moving 0 to 2 becomes [A,B,C,A,D],
     * then [B,C,A,D].
     */
    public void moveItem(int oldPosition, int newPosition) {
        PersonalServiceItemEntity temp = (PersonalServiceItemEntity) getItem(oldPosition);
        if (oldPosition < newPosition) {
            // Setting recommend to 2 makes a moved entry deletable, since the delete button is
            // hidden only for recommend 1.
            temp.setRecommend(2);
            items.add(newPosition + 1, temp);
            items.remove(oldPosition);
        } else {
            temp.setRecommend(2);
            items.add(newPosition, temp);
            items.remove(oldPosition + 1);
        }
        notifyDataSetChanged();
        changed = true;

    }

    public void setItems(List<PersonalServiceItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Reports only entering edit mode, and only when editMode is not already on; false is never
     * passed on, and editMode itself is left unchanged.
     */
    public void notifyEditChanged(boolean state) {
        if (state && !editMode && listener != null) {
            listener.onEditStateChanged(state);
        }
    }

    public void setListener(PersonalServiceListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * If the listener or the removal throws, the exception is printed and pendingPosition keeps
     * the index.
     */
    public void removeItem(int position) {
        pendingPosition = position;
        if (items != null && items.size() != 0) {
            try {
                if (listener != null) {
                    listener.addHiddenService(items.get(position));
                }
                items.remove(position);
                pendingPosition = -1;
                changed = true;
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // No cell is reused: a new one is inflated on every call.
        View view = LayoutInflater.from(context).inflate(R.layout.service_manger, null);
        ImageView img_icon = view.findViewById(R.id.im_gridimage);
        ImageView img_delete = view.findViewById(R.id.deleteindicators);
        TextView tv_name = view.findViewById(R.id.tv_text);
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), img_icon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
        tv_name.setText(items.get(position).getName());
        if (items.get(position).getRecommend() == 1) {
            img_delete.setVisibility(View.GONE);
        } else if (items.size() == 1) {
            img_delete.setVisibility(View.GONE);
        } else {
            img_delete.setVisibility(View.VISIBLE);
        }

        // Captures the position at bind time; each removal calls notifyDataSetChanged, so the
        // cells are rebound with current positions.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });
        return view;
    }
}
