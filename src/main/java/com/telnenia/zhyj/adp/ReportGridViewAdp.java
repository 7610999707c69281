/*
 * Backs a grid of picked media thumbnails followed by one trailing add-button cell. Each thumbnail
 * cell shows the cropped URI when there is one, or else the original, through ImageLoader. The
 * done flag shows or hides a marker on every thumbnail cell.
 */
package com.telnenia.zhyj.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnenia.zhyj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

public class ReportGridViewAdp extends BaseAdapter {
    Context context;

    List<MediaItem> list;
    boolean done;

    public ReportGridViewAdp(Context context, List<MediaItem> list, boolean done) {
        this.context = context;
        this.list = list;
        this.done=done;
    }

    @Override
    public int getCount() {
        // Adds one extra cell for the add button, so a null list still yields that single cell.
        return list==null?1:list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_report,parent,false);
        }
        final ImageView icon = BaseViewHolder.get(convertView, R.id.iv_gv_icon);
        final ImageView iv_done = BaseViewHolder.get(convertView, R.id.iv_done);
        if(done){
            iv_done.setVisibility(View.VISIBLE);
        }else {
            iv_done.setVisibility(View.GONE);
        }
        // The last position is always the add cell, so its marker is hidden even when done is
        // true.
        if(position==this.getCount()-1){
            icon.setImageResource(R.drawable.add_rep);
            iv_done.setVisibility(View.GONE);
        }else{
            // The list is only read here, for positions before the last, so it is non-null
            // whenever this line runs.
            if(list.get(position).getUriCropped()==null){
                ImageLoader.getInstance().displayImage(list.get(position).getUriOrigin().toString(),icon);
            }else {
                ImageLoader.getInstance().displayImage(list.get(position).getUriCropped().toString(), icon);
            }
        }
        return convertView;
    }
}
