/*
 * Builds rows for questions that have no answer yet, showing the asker's avatar, nickname, the
 * question text, its creation date and a marker when the question carries images. createItemView
 * reuses the holder tagged under the layout id, or inflates the row and lets the holder look up
 * its views once. The holder's bind then fills every view from the entity at that position.
 */
package poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.meizhou.R;

import java.util.List;

public class PoaNoAnswerAdapter extends ItemListAdapter<POAItemEntity> {

    public PoaNoAnswerAdapter(Context context, List<POAItemEntity> items) {
        bindData(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        NoAnswerViewHolder holder;
        // Keying the tag by the layout id means only views created by this adapter are reused. Any
        // other convertView is replaced by a fresh inflate.
        if (convertView != null && convertView.getTag(R.layout.poa_no_answer_item) != null)
            holder = (NoAnswerViewHolder) convertView
                    .getTag(R.layout.poa_no_answer_item);
        else {
            convertView = View.inflate(context, R.layout.poa_no_answer_item,
                    null);
            holder = new NoAnswerViewHolder(convertView);
            convertView.setTag(R.layout.poa_no_answer_item, holder);
        }

        holder.bind(items.get(position));

        return convertView;
    }

    class NoAnswerViewHolder {
        ImageView avatar;
        TextView name;
        TextView question;
        TextView date;
        TextView hintView;

        public NoAnswerViewHolder(View view) {
            avatar = view.findViewById(R.id.platform_ask_img);
            name = view.findViewById(R.id.platform_ask_name);
            question = view.findViewById(R.id.platform_question);
            date = view.findViewById(R.id.platform_ask_date);
            hintView = view.findViewById(R.id.paltform_question_img_hint);
        }

        public void bind(POAItemEntity data) {
            // The avatar is loaded on every bind, so a reused row gets the current asker's image.
            ImageLoaderUtils.displayImage(data.getMemberAvatar(), avatar, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            name.setText(data.getNickname());
            question.setText(data.getQuestion());
            date.setText(data.getCreatedStr());
            // Visibility is set in both branches, so a reused row that showed the image hint is
            // reset when the new question has no images.
            if (data.isHasQuestionThumbs()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

        }
    }
}
