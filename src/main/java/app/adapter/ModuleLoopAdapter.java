/*
 * Lays out one titled module per row, each holding a grid of goods, and tapping a good opens its
 * detail screen. Every bind sets the divider to the theme colour and installs a fresh click
 * listener over that module's goods list. It also attaches a new IntegralGoodsAdapter fed with the
 * same list, so grid positions and click positions refer to the same data. The statement text
 * given to setStatement goes with each detail launch.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;
import com.drabetro.meizhou.R;

import java.util.List;

@SuppressLint("InflateParams")
public class ModuleLoopAdapter extends ItemListAdapter<ModuleLoopEntity>
{
    private String statement;

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        ModuleHolder holder;
        if (convertView == null)
        {
            holder = new ModuleHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_module, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.module_name);
            holder.gridView = (LineGridView) convertView.findViewById(R.id.gv);
            holder.dividerLine=convertView.findViewById(R.id.line_theme);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ModuleHolder) convertView.getTag();
        }
        // This runs before the null check, so even a row whose entity is null gets the current
        // theme colour.
        holder.dividerLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
        ModuleLoopEntity entity = items.get(position);
        if (entity != null)
        {
            final List<GoodsEntity> moduleData = entity.getModule_data();
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    // moduleData is captured per bind, so a recycled grid opens the goods of the
                    // module it now shows. A tap is ignored if the list is null or the entry at
                    // the tapped position is null.
                    if (moduleData != null && moduleData.get(position) != null)
                    {
                        startGoodsDetail(moduleData.get(position).getGoods_id());
                    }
                }

                private void startGoodsDetail(String id)
                {
                    Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
                    intent.putExtra("goods_id", id);
                    // The field is read when the tap happens, not when the row was bound, so a
                    // later setStatement call still reaches rows already on screen.
                    intent.putExtra("statement", statement);
                    context.startActivity(intent);
                }
            });

            // A new grid adapter per bind keeps rows from sharing goods data, and bindData hands
            // it the outer context along with the list.
            ItemListAdapter<GoodsEntity> adapter = new IntegralGoodsAdapter();
            holder.gridView.setAdapter(adapter);
            adapter.bindData(context, moduleData);
            holder.nameView.setText(entity.getModule_name());
        }
        return convertView;
    }


    private class ModuleHolder
    {
        public TextView nameView;
        public LineGridView gridView;
        public View dividerLine;
    }

    public void setStatement(String statement)
    {
        this.statement = statement;
    }

}
