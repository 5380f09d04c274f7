/*
 * Holds one list row's item and position after binding and turns clicks into calls on the shared
 * ListItemCallbacks. The constructor binds annotated views with ButterKnife and caches the row's
 * Context. The adapter sets the listener and viewType before the first bind.
 */
package app.api.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T extends BaseItem> extends RecyclerView.ViewHolder {


    protected Context context;
    /**
     * Hides the inherited itemView field; both point at the same row view once the constructor
     * runs.
     */
    protected View itemView;

    protected T item;
    public int position;
    public int viewType;
    protected ListItemCallbacks listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemView = itemView;
        context = itemView.getContext();
    }


    public void bindItem(T t, int position){
        this.item = t;
        this.position = position;
    }
    /**
     * By default the extra action and flag are ignored and a plain bindItem is done.
     */
    public void bindItemWithPayload(T t, int position, String action){
        bindItem(t, position);
    }

    public void bindItemWithFlag(T t, int position, String action, boolean isSender){
        bindItem(t, position);
    }

    public T getItem(){
        return item;
    }


    /**
     * Each dispatch variant returns false without calling anything when no listener is set, and
     * true once the callback has run.
     */
    protected boolean dispatchClick(int clickId){

        if (listener != null) {
            listener.onItemClick(clickId, item, itemView, position);
            return true;
        }
        return false;
    }

    protected <R extends BaseItem> boolean dispatchClickWithItem(int clickId, R item){

        if (listener != null) {
            listener.onItemClick(clickId, item, itemView, position);
            return true;
        }
        return false;
    }

    protected <R extends BaseItem> boolean dispatchClickWithPosition(int clickId, R item, int pos){

        if (listener != null) {
            listener.onItemClick(clickId, item, itemView, pos);
            return true;
        }
        return false;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;

    }

    public void setListener(ListItemCallbacks listener) {
        this.listener = listener;
    }

}
