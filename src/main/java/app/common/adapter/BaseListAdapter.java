/*
 * Adapts a list to ListView-style widgets and recycles row views with the view-holder pattern.
 * getView inflates layoutResId only when no recycled view is offered. The ViewHolder constructor
 * stores itself as the view's tag, which is how a recycled view gives back its holder before
 * bindView fills it.
 */
package app.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.List;

/**
 * Basic Adapter for ListWidget Item
 */
public abstract class BaseListAdapter<T, V extends BaseListAdapter.ViewHolder> extends BaseAdapter {


    List<T> items;
    int layoutResId;

    public BaseListAdapter(List<T> items, int layoutResId){
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public void setItems(List<T> items){
        // Empties the previous list itself when a different list is given, so other holders of that list see it emptied too.
        if (this.items != items) {
            clearItems();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; setItems sends the notify afterward.
     */
    public void clearItems(){
        items.clear();
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across list changes.
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent){

        V holder = null;
        if (view == null){
            // With a null parent, the layout's root layout parameters are dropped.
            view = View.inflate(parent.getContext(), layoutResId, null);
            holder = createViewHolder(view);
        }else{
            holder = (V) view.getTag();
        }

        bindView(holder, items.get(position), position);
        return view;
    }

    public abstract void bindView(V holder, T item, int position);

    public abstract V createViewHolder(View view);

    public static class ViewHolder<T>{
        public ViewHolder(View view){
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

}
