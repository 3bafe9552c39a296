/*
 * Shows chosen photos in a three-column grid of square cells, followed by an add-photo tile while
 * fewer than six are chosen. The cell size comes from the screen width minus spacing and padding.
 * getView binds a cell only while it is being appended to the grid. Photos decode through
 * BitmapCache, and each result is applied only if the ImageView's tag still holds that photo's
 * path. setData and addData change the caller's selected list in place.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.util.BitmapCache;
import com.selradex.util.CommonUtils;
import com.photoselector.ui.PhotoModel;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter{
	private int itemWidth;
	/**
	 * Column count used in the cell-width formula.
	 */
	private int horizontalNum = 3;
	AbsListView.LayoutParams itemLayoutParams;
    private Context context;
    BitmapCache cache;
    private boolean shape;
	private LayoutInflater inflater;
    /**
     * The caller's list by reference, so setData and addData also change it for the caller.
     */
    public ArrayList<PhotoModel> selected;

    public GridAdapter(Context context,ArrayList<PhotoModel> selected) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.selected=selected;
        cache=new BitmapCache();
        // The context must be an Activity, because the screen width is read through a cast to it.
        setItemWidth(CommonUtils.getWidthPixels((Activity) context));
    }
    
    /**
     * Clears the current selection and copies the new entries into the same list object.
     */
    public void setData(ArrayList<PhotoModel> list){
    	if (selected != null && selected.size() != 0) {
			selected.clear();
		}
    	selected.addAll(list);
    }
    public void addData(ArrayList<PhotoModel> list){
    	if (selected != null) {
			selected.addAll(list);
		}
    }
    

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape=shape;
    }

    public int getCount() {
        // There is one extra cell for the add tile unless exactly six photos are chosen: 2 photos
        // give 3 cells, 6 photos give 6.
        return (selected.size()!=6)?(selected.size() + 1):6;
    }

    public Object getItem(int arg0) {
        return selected.get(arg0);
    }

    public long getItemId(int arg0) {
    	return arg0;
    }
    public void setItemWidth(int screenWidth){
		int horizontalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
		// With a 1080 px screen, 10 px spacing and 20 px padding, the width is (1080 - 2*10 - 20)
		// / 3 = 346 after integer division.
		int columnWidth = (screenWidth - ((horizontalNum - 1) * horizontalSpace)
				- context.getResources().getDimensionPixelSize(R.dimen.question_gridpadding))/horizontalNum;
		this.itemWidth = columnWidth;
		this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth,
				itemWidth);
	}

    public View getView(int position, View convertView, final ViewGroup parent){
    	ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_published_grida, null);
            holder=new ViewHolder();
            holder.image=(ImageView)convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        }else{
        	holder=(ViewHolder)convertView.getTag();
        }
        // Every cell, new or recycled, gets the same square size.
        convertView.setLayoutParams(itemLayoutParams);
        // Content is bound only when position equals the parent's current child count, so the cell
        // is the one being appended; any other call returns the view without touching its image.
        if (parent.getChildCount() == position){
            // The position just past the last photo is the add tile, drawn stretched to fill the
            // cell.
            if (position == selected.size()){
            	holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            	holder.image.setTag(null); // a pending decode for a photo this view showed must not land here
            	holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.question_add_photo));
                // The add tile is hidden if it would be the seventh cell.
                if (position == 6) {
                	 holder.image.setVisibility(View.GONE); 
				}
            }else{
            	// The path stored in the tag is what the callback compares against, so only this
            	// photo's decode can fill this view.
            	holder.image.setTag(selected.get(position).getOriginalPath());
            	cache.displayBmp(holder.image, selected.get(position).getOriginalPath(), callback);
            }
        }
        return convertView;
    }
    
    
    public class ViewHolder{
    	public ImageView image;
    }
   
    /**
     * Drops a decoded bitmap if the view's tag has moved to another path or been cleared for the
     * add tile, so a late decode cannot overwrite the wrong cell.
     */
    BitmapCache.ImageCallback callback=new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,Object... params){
			if (imageView!=null&&bitmap!=null) {
				String url =(String)params[0];
				if (url!= null&&url.equals((String)imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
}
