/*
 * Fills a RecyclerView with one row_image item per Image in the given list, showing each item's
 * picture from its drawable id. The list is kept by reference, so the item count and contents
 * follow whatever the caller later does to it. Taps go to the single OnClickLIstner set through
 * setOnClickLIstner, together with the bound Image. With no listener set, a tap does nothing.
 */
package com.telneza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telneza.model.Image;
import com.telneza.nameartrl.R;
import com.telneza.utils.OnClickLIstner;

import java.util.List;

/** The background bar: each item shows its picture, and a tap hands the item to the listener. */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder>
{
    private final Context context;
    private final List<Image> images;
    /**
     * Not final, so it can be set or replaced after items are bound; each click handler reads this
     * field at tap time rather than capturing it.
     */
    private OnClickLIstner onClickLIstner;

    public BackgroundAdapter(Context context, List<Image> images)
    {
        this.context = context;
        this.images = images;
    }

    public void setOnClickLIstner(OnClickLIstner onClickLIstner)
    {
        this.onClickLIstner = onClickLIstner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Final so the click handler captures the Image for this position at bind time; a recycled
        // holder gets a new handler on its next bind.
        final Image image = images.get(position);
        holder.img_show.setImageResource(image.getDrawableId());
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onClickLIstner != null)
                {
                    onClickLIstner.onClick(v, image);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView img_show;

        ViewHolder(View itemView)
        {
            super(itemView);
            // Looked up once per holder, so binding only has to set the picture.
            img_show = itemView.findViewById(R.id.img_show);
        }
    }
}
