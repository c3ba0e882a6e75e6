/*
 * Backs an emoji picker grid with emojiCount + 1 cells. setEmojis supplies code points, and
 * getView renders each one as text through EmojiUtils. Cells past the end of the list, up to
 * emojiCount, stay blank, and the extra final cell shows a delete icon. getItem follows the same
 * layout, returning the code point, deleteCode or placeholderCode. setEmojis has to run before the
 * grid asks for items, because emojis starts null.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    private final int emojiCount;
    /**
     * These are the sentinels getItem returns: -1 for the delete cell and -2 for blank cells.
     */
    private final int deleteCode = -1;
    private final int placeholderCode = -2;
    private List<Integer> emojis;

    public EmojiGridAdapter(Context context, int emojiCount) {
        this.context = context;
        this.emojiCount = emojiCount;
    }

    public void setEmojis(List<Integer> emojis) {
        if (emojis == null) {
            emojis = new ArrayList<>();
        }
        this.emojis = emojis;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is one cell beyond emojiCount, for delete. With emojiCount 20 and 15 emojis,
        // positions 0–14 are emojis, 15–19 are blank, 20 is delete, and the count is 21.
        return emojiCount + 1;
    }

    @Override
    public Object getItem(int position) {
        // The emoji test comes first, so the delete cell appears at emojiCount only when the list
        // holds no more than emojiCount entries.
        if (position < emojis.size()) {
            return emojis.get(position);
        } else if (position == emojiCount) {
            return deleteCode;
        } else {
            return placeholderCode;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.emoji_gridview_item, null);
            viewHolder = new EmojiViewHolder();
            viewHolder.emojiView = convertView.findViewById(R.id.emoji);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmojiViewHolder) convertView.getTag();
        }
        // The size is reset on every bind because a recycled view may still carry the larger 26dp
        // size from the delete cell.
        viewHolder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        if (position < emojis.size()) {
            int unicode = emojis.get(position);
            viewHolder.emojiView.setText(EmojiUtils.getEmojiStringByUnicode(unicode));
        } else if (position == emojiCount) {
            viewHolder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            BgTool.setTextColorAndIcon(context, viewHolder.emojiView, R.string.text_icon_comment_delete_emoji, R.color.color_666666, true);
        } else {
            // Clears text that a recycled view may still show from an earlier emoji.
            viewHolder.emojiView.setText("");
        }

        return convertView;
    }

    private class EmojiViewHolder {

        private AppCompatTextView emojiView;
    }
}
