/*
 * Generic list adapter base. Subclasses supply a row by overriding getLayout(), for example via
 * getLayout(int), and fill it in initViews. getView handles view recycling and keeps an
 * AdapterHolder in each row's tag, so child lookups stay cached across reuse. loadImage sets up
 * Universal Image Loader lazily for image rows.
 */
package com.elnonor.newphonegap.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BaseAdapter<T> extends android.widget.BaseAdapter {

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    protected Context context;

    private List<T> list;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return this.list;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void loadImage(ImageView imageView, String url, int defaultResId) {
        // Options are built once, on the first call, so later calls use the first defaultResId
        // even if a different one is passed. The shared ImageLoader is initialised with a default
        // configuration only if it is not already initialised.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(defaultResId)
                    .showImageOnFail(defaultResId)
                    .showImageOnLoading(defaultResId).build();

            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
        }

        imageLoader.displayImage(url, imageView, options);

    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (list != null && list.size() > position)
            return list.get(position);
        return null;
    }

    public final View getLayout(int resid) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(resid, null);
    }

    public View getLayout() {
        // The default row is an empty View; subclasses override this to inflate a real layout.
        return new View(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void initViews(AdapterHolder holder, View view, T data,
                             int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AdapterHolder holder;
        if (convertView == null) {
            view = getLayout();
            holder = new AdapterHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled view already carries its holder, so its cached child views are reused.
            holder = (AdapterHolder) view.getTag();
        }

        T item = (T) getItem(position);
        initViews(holder, view, item, position);

        return view;

    }

}
