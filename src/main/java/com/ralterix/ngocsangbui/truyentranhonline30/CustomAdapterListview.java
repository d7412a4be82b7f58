/*
 * Binds a list of comic rows to the dong_truyen row layout, showing each name and chapter label
 * and fetching each cover through the shared Volley queue. Row views are recycled, so each row
 * tags its ImageView with the cover URL it wants, and a finished download paints only if the tag
 * still matches.
 */
package com.ralterix.ngocsangbui.truyentranhonline30;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

public class CustomAdapterListview extends BaseAdapter {
    ArrayList<TiengAnh> anhArrayList;
    Context context;
    RequestQueue requestQueue;

    public CustomAdapterListview(ArrayList<TiengAnh> anhArrayList, Context context, RequestQueue requestQueue) {
        this.anhArrayList = anhArrayList;
        this.context = context;
        this.requestQueue = requestQueue;
    }

    @Override
    public int getCount() {
        return anhArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return anhArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dong_truyen, parent, false);
        }
        final TiengAnh tiengAnh = anhArrayList.get(position);
        final ImageView imgtruyen = view.findViewById(R.id.imgtruyen);
        TextView txtten = view.findViewById(R.id.txtten);
        TextView txtchuong = view.findViewById(R.id.txtchuong);
        txtten.setText(tiengAnh.tentruyen);
        txtchuong.setText(tiengAnh.chuong);
        // Clearing the image first stops a recycled view from showing the previous row's cover
        // while this row's cover loads.
        imgtruyen.setImageDrawable(null);
        imgtruyen.setTag(tiengAnh.hinhanh);
        // Width and height limits of 0 skip downscaling, and with a null error listener a failed
        // load leaves the cover blank.
        requestQueue.add(new ImageRequest(tiengAnh.hinhanh, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Example: a view bound to row 0 and then reused for a row whose cover URL is
                // empty now carries the tag "", so row 0's late bitmap is dropped.
                if (tiengAnh.hinhanh.equals(imgtruyen.getTag())) imgtruyen.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
        return view;
    }
}
