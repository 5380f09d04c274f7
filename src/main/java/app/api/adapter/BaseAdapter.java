/*
 * Backs a RecyclerView with an in-memory list of items and leaves the layout and the holder type
 * to subclasses. onCreateViewHolder inflates getLayoutId, asks newHolder for a holder and copies
 * the adapter's listener and viewType into it. Binding runs through bindViewHolderAt and
 * bindItemToHolder to the holder's bindItem. Each mutator changes the list and then fires the
 * matching notify call, so the list and the RecyclerView stay in step only while changes go
 * through these methods.
 */
package app.api.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T extends BaseItem, V extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;
    private int viewType;
    private ListItemCallbacks listener;

    public BaseAdapter() {
        items = new ArrayList<>();
    }

    public BaseAdapter(List<T> items) {
        this.items = items;
    }

    public void insertItem(int position, T item){
        items.add(position, item);
        notifyItemInserted(position);
    }

    @CallSuper
    public void addAllItems(List<T> list){
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolderAt(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is passed on; a null or empty payload list means a full rebind.
        if (payloads == null || payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            partialBindAt(holder, position, payloads.get(0));
        }
    }

    protected void bindViewHolderAt(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemToHolder((V) holder, position);
    }

    protected void bindItemToHolder(V holder, int position){
        holder.bindItem(getItemAt(position), position);
    }

    protected void partialBindAt(@NonNull RecyclerView.ViewHolder holder, int position, Object payload) {
        partialBindItem((V) holder, position, payload);
    }

    /**
     * The default partial bind ignores the payload and rebinds the whole item; override it to
     * update only what changed.
     */
    protected void partialBindItem(V holder, int position, Object payload) {
        bindViewHolderAt(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The listener and viewType are read when the holder is created, so setListener and
     * setViewType must be called before any holders exist. The holder gets the adapter-wide
     * viewType, not this argument.
     */
    RecyclerView.ViewHolder inflateHolder(ViewGroup parent, int viewType){
        V holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        holder = newHolder(view);
        holder.setListener(listener);
        holder.setViewType(this.viewType);
        return holder;
    }


    protected abstract int getLayoutId();

    protected abstract V newHolder(View view);

    protected boolean isValidPosition(int pos){
        return pos >= 0 && pos < getItemCount();
    }

    /**
     * Returns null instead of throwing for a bad position: with three items, position 3 fails
     * isValidPosition and gives null. Any exception from get also gives null.
     */
    protected T getItemAt(int position){

        synchronized (items) {
            try {
                if (isValidPosition(position)) {
                    return items.get(position);
                }
            } catch (Exception ignore) {

            }
        }




        return null;
    }

    public T removeItemAt(int position) {

        T item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void removeItem(T item){
        // indexOf and remove both match by equals and take the first match, so with duplicates the
        // notified position is the one actually removed.
        int pos = items.indexOf(item);
        if (pos != -1){
            items.remove(item);
            notifyItemRemoved(pos);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @CallSuper
    public void replaceItems(List<T> chatList) {
        // Clears without its own notify; addAllItems then sends a single notifyDataSetChanged and
        // runs any subclass override.
        items.clear();
        addAllItems(chatList);
    }

    public List<T> getItems(){
        return items;
    }

    public int size() {
        return items != null ? items.size() : 0;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setListener(ListItemCallbacks listener) {
        this.listener = listener;
    }
}
