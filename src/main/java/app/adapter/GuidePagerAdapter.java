/*
 * Shows a fixed three-slide guide. The constructor creates one ImageView per drawable in
 * slideResIds, decodes each slide into it once and keeps the views. instantiateItem and
 * destroyItem then only attach and detach the stored view for a position. Taps are passed to an
 * optional listener that can be set after construction.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.meizhou.R;
import com.wondertek.cj_yun.CjYunConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private Context context;

	private List<ImageView> imageViews;
	
	/**
	 * The order here is the page order, and the array length sets the page count.
	 */
	private int[] slideResIds = {R.drawable.slide_one,R.drawable.slide_two,R.drawable.slide_three};
	private OnImageClickListener clickListener;

	public interface OnImageClickListener{
		void onImageViewClick(View view);
	}
	
	public GuidePagerAdapter(Context context) {
		this.context = context;
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < slideResIds.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The config flag is read once per view while building, so changing it later has no
            // effect on these views.
            if (!CjYunConfig.slideClickDisabled) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up at tap time, so one set later still receives
                        // taps, and a null listener means taps do nothing.
                        if(clickListener != null){
                            clickListener.onImageViewClick(v);
                        }
                    }
                });
            }
			loadSlide(imageView,slideResIds[i]);
			imageViews.add(imageView);
		}

	}

	private void loadSlide(ImageView imageView ,int resid){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves memory for these full-screen
		// images but drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resid);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
		imageView.setImageDrawable(bitmapDrawable);

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(imageViews.get(position));
	}

	@Override
	public int getCount() {

		return imageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = imageViews.get(position);
		((ViewPager) container).addView(imageView);
		return imageView;
	}


	public void setOnImageClickListener(OnImageClickListener listener){
		clickListener = listener;
	}
}
