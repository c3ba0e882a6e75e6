/*
 * Binds one official account row in a list: avatar, name, description, verification badge and a
 * follow button. Tapping the button sends a subscribe or unsubscribe request, chosen by the item's
 * is_subscribed flag. A result of 1 updates the item, redraws the button and rewrites the locally
 * saved file the item came from, so the cached copy shows the same state. Tapping elsewhere on the
 * row opens the account detail screen. Both requests share the subscribing flag, so only one of
 * them runs at a time per holder.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class PlatformAccountViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
    private ImageView accountImage;
    private ImageView powerImage;
    private TextView nameView;
    private TextView descView;
    private TextView attentionView;
    /**
     * True while a subscribe or unsubscribe request is in flight. Both callbacks of each request
     * clear it, and both request methods return at once while it is set.
     */
    private boolean subscribing = false;
    private Context context;
    private View itemView;

    public PlatformAccountViewHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.initViews();
    }


    private void initViews() {
        accountImage = itemView.findViewById(R.id.platform_account_img);
        powerImage = itemView.findViewById(R.id.paltform_account_power);
        nameView = itemView.findViewById(R.id.platform_account_name);
        descView = itemView.findViewById(R.id.platform_desc);
        attentionView = itemView.findViewById(R.id.platform_attention_state);
    }


    /**
     * savedFileName names the stored object the item was listed in, and an empty name means there
     * is nothing to update. The load, edit and save run on a new thread, off the calling thread.
     */
    private void refreshSavedData(final NewItem item) {
        if (TextUtils.isEmpty(item.savedFileName)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object object = AppUtil.loadDataFromLocate(context, item.savedFileName);
                if (object == null) {
                    return;
                }
                // Two stored shapes are handled: a menu list of NewItem, and a personal menu whose
                // entries wrap a NewItem. Any other object is saved back unchanged.
                if (object instanceof MenuListEntity) {
                    List<NewItem> lists = ((MenuListEntity) object).getList().getLists();
                    updateSubscribedInList(item, lists);
                } else if (object instanceof PersonalEntity) {
                    List<PersonalNewItem> personalNewItems = ((PersonalEntity) object).getMenu().getPersonalNewItems();
                    updateSubscribedInPersonalList(item, personalNewItems);
                }
                AppUtil.saveDataToLocate(context, item.savedFileName, object);
            }
        }).start();
    }

    /**
     * A followed item gets a filled dedede rounded button with white text. Any other item gets a
     * bordered button built from the theme colour and white, with text in the theme colour. Both
     * use a 24dp corner radius.
     */
    private void updateAttentionButton(NewItem item, TextView attentionView) {
        int currentColor = ActivityUtils.getThemeColor(context);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_24DP);

        if (item.is_subscribed() == 1) {
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(cornerRadius, context.getResources().getColor(R.color.color_dedede)));
            attentionView.setText(R.string.attentioned_label);
            attentionView.setTextColor(Color.WHITE);
        } else {
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, currentColor, Color.WHITE, strokeWidth));
            attentionView.setText(R.string.attention_label);
            attentionView.setTextColor(currentColor);
        }
    }

    /**
     * Matches with NewItem.equals and copies only the subscribed flag into the first match, so any
     * later duplicates keep their old value.
     */
    private void updateSubscribedInList(NewItem item, List<? extends NewItem> lists) {
        if (lists == null) {
            return;
        }
        for (NewItem newItem : lists) {
            if (item.equals(newItem)) {
                newItem.setIs_subscribed(item.is_subscribed());
                break;
            }
        }
    }

    /**
     * Follows the same rule as updateSubscribedInList, applied to the NewItem wrapped by each
     * personal entry.
     */
    private void updateSubscribedInPersonalList(NewItem item, List<PersonalNewItem> personalNewItems) {
        if (personalNewItems == null) {
            return;
        }
        for (PersonalNewItem personalNewItem : personalNewItems) {
            NewItem newItem = personalNewItem.newItem;
            if (item.equals(newItem)) {
                newItem.setIs_subscribed(item.is_subscribed());
                break;
            }
        }
    }

    /**
     * The content id is passed under the "accountid" extra.
     */
    private void openAccountDetail(Context context, String contentid) {
        Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", contentid);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    private void subscribe(Context context, final NewItem item) {
        if (subscribing) {
            return;
        }
        this.subscribing = true;
        // Only a data value of 1 counts as success. Any other value, like a failed request, leaves
        // the item and the button unchanged and shows the failure toast.
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(context), item.getContentid(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(context) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                subscribing = false;
                if (platformCommon.getData() == 1) {
                    ToastUtils.show(context, context.getString(R.string.attention_success));
                    // The flag is set before the button redraw and the cache refresh because both
                    // of them read it from the item.
                    item.setIs_subscribed(1);
                    updateAttentionButton(item, attentionView);
                    refreshSavedData(item);
                } else {
                    ToastUtils.show(context, context.getString(R.string.attention_fail));
                }
            }

            @Override
            public void onFailure(String msg) {
                subscribing = false;
                ToastUtils.show(context, context.getString(R.string.attention_fail));
            }
        });
    }

    private void unsubscribe(Context context, final NewItem item) {
        if (subscribing) {
            return;
        }
        this.subscribing = true;
        CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(context), item.getContentid(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(context) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                subscribing = false;
                if (platformCommon.getData() == 1) {
                    ToastUtils.show(context, context.getString(R.string.attention_cancel_success));
                    // Mirrors subscribe: the flag becomes 0 before the button and the saved file
                    // are updated.
                    item.setIs_subscribed(0);
                    updateAttentionButton(item, attentionView);
                    refreshSavedData(item);
                } else {
                    ToastUtils.show(context, context.getString(R.string.attention_cancel_fail));
                }

            }

            @Override
            public void onFailure(String msg) {
                subscribing = false;
                ToastUtils.show(context, context.getString(R.string.attention_cancel_fail));
            }
        });
    }

    /**
     * A null item leaves the row showing whatever it held before. The listeners are set again on
     * every bind, so they capture the current item and not one from a recycled row.
     */
    public void bind(final NewItem item) {
        if (item == null) {
            return;
        }
        // DiskCacheStrategy.DATA keeps the original image data in the disk cache.
        Glide.with(context)
                .load(item.getThumb())
                .placeholder(R.drawable.icon_head)
                .error(R.drawable.icon_head)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(accountImage);
        nameView.setText(item.getTitle());
        descView.setText(item.getSummary());
        // is_verify 0 hides the badge. Otherwise, account_type 0 picks the personal badge and any
        // other value picks the organisation badge.
        if (item.is_verify() == 0) {
            powerImage.setVisibility(View.GONE);
        } else {
            powerImage.setVisibility(View.VISIBLE);
            if (item.getAccount_type() == 0) {
                powerImage.setImageResource(R.drawable.personal_authenticate);
            } else {
                powerImage.setImageResource(R.drawable.organization_authenticate);
            }
        }
        updateAttentionButton(item, attentionView);
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so after a successful subscribe the next click
                // unsubscribes.
                if (item.is_subscribed() == 0) {
                    subscribe(context, item);
                } else {
                    unsubscribe(context, item);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountDetail(context, item.getContentid());
            }
        });
    }
}
