/*
 * Backs a list view of news entries and picks one of four row layouts from how many images an
 * entry has. getViewTypeCount and getItemViewType tell the list which rows may be recycled into
 * each other. getView inflates the layout on first use, caches its child views in a MyHolder
 * stored as the view's tag, and reuses that tag when a row is recycled. It then loads images with
 * Glide and fills in the title, the source with the formatted time, and a type label, all read
 * from the NewsList entry at that position.
 */
package com.telnenia.zhyj.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.model.NewsList;
import com.telnenia.zhyj.tools.LogUtil;

public class NewsLvAdp extends BaseAdapter {
    /**
     * The Context is used both to inflate rows and as the owner of Glide requests; newsList
     * supplies all row data.
     */
    Context context;
    NewsList newsList;

    public NewsLvAdp(NewsList newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Any exception while reading the size, such as from a null newsList or null data, gives 0
        // rows instead of propagating.
        try{
            count = newsList.getData().size();
        }catch (Exception e){
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers must look up the data
        // through the NewsList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // An entry with more than three images falls through to type 0, the single-photo layout;
        // the entry's image list must be non-null or this call throws.
        switch (newsList.getData().get(position).getImgs().size()){
            case  0: type = 0;break;
            case  1: type = 1;break;
            case  2: type = 2;break;
            case  3: type = 3;break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0 to 3), or the
        // list's recycler would receive a type outside its range.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is assigned below; the other three stay null.
        MyHolder holder0=null,holder1=null,holder2=null,holder3=null;
        int type = getItemViewType(position);
        // A fresh row inflates the layout for its type, looks up its children once and stores them
        // in a MyHolder tag, so recycled rows skip findViewById.
        if(convertView==null){
            LogUtil.i("go in is:"+position);
            switch (type){
                case 0:
                    holder0 = new MyHolder();
                    // Inflating with a null parent means the layout_ attributes on the XML root
                    // are not applied to the row.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news,null);
                    holder0.icon_news = (ImageView) convertView.findViewById(R.id.icon_news_item);
                    holder0.tv_title = (TextView) convertView.findViewById(R.id.title_news_item);
                    holder0.tv_time = (TextView) convertView.findViewById(R.id.time_news_item);
                    holder0.tv_newsType = (TextView) convertView.findViewById(R.id.tv_newstype);
                    convertView.setTag(holder0);
                    break;
                case 1:
                    holder1 = new MyHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_1pic,null);
                    holder1.icon1_news = (ImageView) convertView.findViewById(R.id.icon1_news_item);
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.title_news_item);
                    holder1.tv_time = (TextView) convertView.findViewById(R.id.time_news_item);
                    holder1.tv_newsType = (TextView) convertView.findViewById(R.id.tv_newstype);
                    convertView.setTag(holder1);
                    break;
                case 2:
                    holder2 = new MyHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_2pic,null);
                    holder2.icon1_news = (ImageView) convertView.findViewById(R.id.icon1_news_item);
                    holder2.icon2_news = (ImageView) convertView.findViewById(R.id.icon2_news_item);
                    holder2.tv_title = (TextView) convertView.findViewById(R.id.title_news_item);
                    holder2.tv_time = (TextView) convertView.findViewById(R.id.time_news_item);
                    holder2.tv_newsType = (TextView) convertView.findViewById(R.id.tv_newstype);
                    convertView.setTag(holder2);
                    break;
                case 3:
                    holder3 = new MyHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_3pic,null);
                    holder3.icon1_news = (ImageView) convertView.findViewById(R.id.icon1_news_item);
                    holder3.icon2_news = (ImageView) convertView.findViewById(R.id.icon2_news_item);
                    holder3.icon3_news = (ImageView) convertView.findViewById(R.id.icon3_news_item);
                    holder3.tv_title = (TextView) convertView.findViewById(R.id.title_news_item);
                    holder3.tv_time = (TextView) convertView.findViewById(R.id.time_news_item);
                    holder3.tv_newsType = (TextView) convertView.findViewById(R.id.tv_newstype);
                    convertView.setTag(holder3);
                    break;
            }

        }else {
            // A recycled row always comes from the same view type, because getItemViewType
            // partitions recycling, so its tag is the MyHolder built for this layout.
            switch (type){
                case 0:
                    holder0 = (MyHolder) convertView.getTag();
                    break;
                case 1:
                    holder1 = (MyHolder) convertView.getTag();
                    break;
                case 2:
                    holder2 = (MyHolder) convertView.getTag();
                    break;
                case 3:
                    holder3 = (MyHolder) convertView.getTag();
                    break;
            }
        }

        // Reads the tag again for every row, fresh or recycled; after the branches above, this
        // yields the same holder.
        switch (type){
            case 0:
                holder0 = (MyHolder) convertView.getTag();
                break;
            case 1:
                holder1 = (MyHolder) convertView.getTag();
                break;
            case 2:
                holder2 = (MyHolder) convertView.getTag();
                break;
            case 3:
                holder3 = (MyHolder) convertView.getTag();
                break;
        }

        // Type 0 loads the entry's photo field; types 1 to 3 load the first one, two or three
        // image URLs, which matches the image count that chose the type.
        switch (type){
            case  0:  Glide.with(context).load(newsList.getData().get(position).getPhoto()).fitCenter().into(holder0.icon_news);
                holder0.tv_title.setText(newsList.getData().get(position).getTitle());
                // The second text line joins the source and the formatted time with a single
                // space.
                holder0.tv_time.setText(newsList.getData().get(position).getSource()+" "+newsList.getData().get(position).getFormat_time());
                // News type 1 gets an empty label; any other value shows the video label.
                holder0.tv_newsType.setText(newsList.getData().get(position).getNewsType()==1?"":"视频");
                break;
            case  1:  Glide.with(context).load(newsList.getData().get(position).getImgs().get(0)).fitCenter().into(holder1.icon1_news);
                holder1.tv_title.setText(newsList.getData().get(position).getTitle());
                holder1.tv_time.setText(newsList.getData().get(position).getSource()+" "+newsList.getData().get(position).getFormat_time());
                // Rows with images always show the picture-set label, whatever the news type is.
                holder1.tv_newsType.setText("组图");
                break;
            case  2:  Glide.with(context).load(newsList.getData().get(position).getImgs().get(0)).fitCenter().into(holder2.icon1_news);
                Glide.with(context).load(newsList.getData().get(position).getImgs().get(1)).fitCenter().into(holder2.icon2_news);
                holder2.tv_title.setText(newsList.getData().get(position).getTitle());
                holder2.tv_time.setText(newsList.getData().get(position).getSource()+" "+newsList.getData().get(position).getFormat_time());
                holder2.tv_newsType.setText("组图");
                break;
            case  3:  Glide.with(context).load(newsList.getData().get(position).getImgs().get(0)).fitCenter().into(holder3.icon1_news);
                Glide.with(context).load(newsList.getData().get(position).getImgs().get(1)).fitCenter().into(holder3.icon2_news);
                Glide.with(context).load(newsList.getData().get(position).getImgs().get(2)).fitCenter().into(holder3.icon3_news);
                holder3.tv_title.setText(newsList.getData().get(position).getTitle());
                holder3.tv_time.setText(newsList.getData().get(position).getSource()+" "+newsList.getData().get(position).getFormat_time());
                holder3.tv_newsType.setText("组图");
                break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views; only the fields for that row's layout are set, so type 0 uses
     * icon_news and type 3 uses icon1 to icon3.
     */
    class  MyHolder{
        ImageView icon_news;
        ImageView icon1_news;
        ImageView icon2_news;
        ImageView icon3_news;
        TextView tv_title;
        TextView tv_time;
        TextView tv_newsType;
    }
}
