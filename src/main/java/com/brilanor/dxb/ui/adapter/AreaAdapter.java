/*
 * Turns a flat list of AreaEntity plus an optional list of common areas into the rows of a
 * sectioned RecyclerView, and answers SectionIndexer queries for fast scrolling. updateData hands
 * both lists to buildIndexedList, which gives each entity an index letter or "#" and groups the
 * entities in a TreeMap. It then lays out the optional common block first and each group after it
 * in key order. While doing so it refills sectionItems with the first wrapper of every group;
 * displayItems receives the finished list later, on the main thread. A row's itemType doubles as
 * its view type and chooses the layout and view holder in onCreateViewHolder.
 */
package com.brilanor.dxb.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import app.quote.socket.StringUtils;
import app.ui.area.adapter.AreaHeaderViewHolder;
import app.ui.area.adapter.AreaViewHolder;
import app.ui.area.adapter.CommonAreasViewHolder;
import app.ui.area.adapter.CommonHeaderViewHolder;
import app.ui.area.adapter.IndexViewHolder;

import com.brilanor.dxb.R;
import com.brilanor.dxb.ui.entity.AreaEntity;
import com.brilanor.dxb.ui.entity.CommonAreas;
import com.brilanor.dxb.ui.entity.IndexEntityWrapper;
import com.brilanor.dxb.ui.entity.IndexableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AreaAdapter extends RecyclerView.Adapter<IndexViewHolder> implements SectionIndexer {

    /**
     * Same value as IndexEntityWrapper.TYPE_HEADER; buildIndexedList gives it to the first row of
     * every group.
     */
    public static final int TYPE_HEADER = 0;
    /**
     * Fallback key for entries matching neither index rule, and the key of both common-block rows.
     */
    public static final String DEFAULT_INDEX = "#";


    /**
     * One entry per group, the group's first wrapper, in section order; the SectionIndexer methods
     * read it. Each buildIndexedList call rebuilds it on the thread that makes the call.
     */
    public final ArrayList<IndexEntityWrapper<IndexableEntity>> sectionItems = new ArrayList<>();
    /**
     * Rows in display order, where the list position is the adapter position; replaced on the main
     * thread when updateData delivers. Despite the declared type, the common-block row holds a
     * CommonAreas as its data.
     */
    public final List<IndexEntityWrapper<AreaEntity>> displayItems = new ArrayList<>();
    public final Context context;
    public View.OnClickListener onItemClickListener;


    public AreaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the display rows and refills sectionItems as a side effect. If anything throws, the
     * method returns null, and by then sectionItems may already be cleared or only partly filled.
     */
    private <T extends IndexableEntity> ArrayList<IndexEntityWrapper<T>> buildIndexedList(List<T> list, List<T> commonList) {
        try {

            // "#" always sorts after every letter index
            Map<String, List<IndexEntityWrapper<T>>> indexMap = new TreeMap<>((lhs, rhs) -> {
                if (lhs.equals(DEFAULT_INDEX)) {
                    return rhs.equals(DEFAULT_INDEX) ? 0 : 1;
                }
                if (rhs.equals(DEFAULT_INDEX)) {
                    return -1;
                }
                return lhs.compareTo(rhs);
            });
            for (int i = 0; i < list.size(); i++) {
                IndexEntityWrapper<T> indexEntityWrapper = new IndexEntityWrapper<>();
                T entity = list.get(i);
                String indexBy = entity.getFieldIndexBy();
                // The normalized string becomes both the wrapper's pinyin and the entity's pinyin
                // field; the branches below derive the index key from it.
                String inputStr = StringUtils.normalize(indexBy);
                indexEntityWrapper.pinyin = inputStr;
                entity.setFieldPinyinIndexBy(indexEntityWrapper.pinyin);
                // The key is the first character upper-cased, so entries that start with the
                // lower-case and upper-case form of a letter share one group.
                if (StringUtils.startsWithLetter(inputStr)) {
                    indexEntityWrapper.index = inputStr.substring(0, 1).toUpperCase();
                } else if (StringUtils.isHashDelimited(inputStr)) {
                    indexEntityWrapper.index = StringUtils.secondChar(inputStr).toUpperCase();
                    indexEntityWrapper.pinyin = StringUtils.secondPart(inputStr);
                    entity.setFieldIndexBy(StringUtils.thirdPart(indexBy));
                    entity.setFieldPinyinIndexBy(indexEntityWrapper.pinyin);


                } else {
                    // Everything else lands in the "#" group, which the TreeMap comparator places
                    // last.
                    indexEntityWrapper.index = DEFAULT_INDEX;
                }

                indexEntityWrapper.data = entity;


                String key = indexEntityWrapper.index;
                List<IndexEntityWrapper<T>> indexItems;
                // Entries are appended as they are met, so each group starts in input order.
                if (!indexMap.containsKey(key)) {
                    indexItems = new ArrayList<>();
                    indexMap.put(key, indexItems);
                } else {
                    indexItems = indexMap.get(key);
                }
                indexItems.add(indexEntityWrapper);
            }

            ArrayList<IndexEntityWrapper<T>> indexList = new ArrayList<>();

            // Both common rows carry index "#" and indexPosition 0 but are never added to
            // sectionItems, so the fast-scroll sections cover only the grouped entries.
            if (commonList != null && commonList.size() > 0) {
                IndexEntityWrapper<T> indexEntityWrapper = new IndexEntityWrapper<>();
                indexEntityWrapper.indexPosition = 0;
                indexEntityWrapper.index = DEFAULT_INDEX;
                indexEntityWrapper.itemType = IndexEntityWrapper.TYPE_COMMON_HEADER;
                indexEntityWrapper.indexTitle = DEFAULT_INDEX;
                indexList.add(indexEntityWrapper);

                IndexEntityWrapper<T> indexEntityWrapper2 = new IndexEntityWrapper<>();
                indexEntityWrapper2.indexPosition = 0;
                indexEntityWrapper2.index = DEFAULT_INDEX;
                indexEntityWrapper2.itemType = IndexEntityWrapper.TYPE_COMMON_ITEM;
                indexEntityWrapper2.indexTitle = DEFAULT_INDEX;
                CommonAreas commonAreas = new CommonAreas();
                // These unchecked casts pass at runtime because of erasure; the common list is
                // assumed to hold AreaEntity objects, and the CommonAreas holder travels in a
                // wrapper typed for T.
                commonAreas.areaList = (List<AreaEntity>) (List) commonList;
                indexEntityWrapper2.data = (T) commonAreas;
                indexList.add(indexEntityWrapper2);
            }


            AreaWrapperComparator<T> dataComparator = new AreaWrapperComparator<>();
            this.sectionItems.clear();
            // values() follows the comparator's key order. Within a group every wrapper has the
            // same index, so AreaWrapperComparator returns 0 and the stable Collections.sort keeps
            // input order. Each wrapper's indexPosition is the adapter position of its group's
            // first row: after a common block, group A with 3 items and group B with 2 get 2 and
            // 5.
            for (List<IndexEntityWrapper<T>> indexWrappers : indexMap.values()) {
                Collections.sort(indexWrappers, dataComparator);
                // The group's first entry itself becomes TYPE_HEADER and is drawn with the header
                // layout; no separate header row is inserted. A group is never empty, because its
                // list is created only when an entry is added.
                indexWrappers.get(0).itemType = 0;
                this.sectionItems.add((IndexEntityWrapper) indexWrappers.get(0));
                for (IndexEntityWrapper<T> wrapper : indexWrappers) {
                    wrapper.indexPosition = indexList.size();
                }
                indexList.addAll(indexWrappers);
            }
            return indexList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * buildIndexedList runs synchronously on the calling thread, because Observable.just takes a
     * value that is already computed. subscribeOn and observeOn only move the emission, and the
     * rows reach displayItems and the view on the main thread.
     */
    public void updateData(List<AreaEntity> areaEntities, List<AreaEntity> commonAreas) {
        Observable.just(buildIndexedList(areaEntities, commonAreas))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        indexList -> {
                            displayItems.clear();
                            displayItems.addAll(indexList);
                            notifyDataSetChanged();
                        },
                        throwable -> {
                            Log.e("AreaAdapter", throwable.getMessage());
                        }
                );
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        final IndexEntityWrapper<AreaEntity> item = displayItems.get(position);
        holder.bind(item);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IndexViewHolder holder;
        // viewType is the wrapper's itemType; TYPE_ITEM and any unknown value fall through to the
        // plain row layout.
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(context).inflate(R.layout.header_item, parent, false);
                holder = new AreaHeaderViewHolder(headerView);
                break;
            case IndexEntityWrapper.TYPE_COMMON_HEADER:
                View commonHeaderView = LayoutInflater.from(context).inflate(R.layout.common_header, parent, false);
                holder = new CommonHeaderViewHolder(commonHeaderView);
                break;
            case IndexEntityWrapper.TYPE_COMMON_ITEM:
                View commonItemView = LayoutInflater.from(context).inflate(R.layout.hot_items, parent, false);
                holder = new CommonAreasViewHolder(commonItemView);
                break;
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.text_line_item, parent, false);
                holder = new AreaViewHolder(defaultView);
                break;
        }
        // The listener is attached only when a holder is created, so it must be set before rows
        // are first laid out for every holder to receive it.
        if (onItemClickListener != null) {
            holder.setOnClickListener(onItemClickListener);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayItems.get(position).itemType;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionItems.get(sectionIndex).indexPosition;
    }

    /**
     * Scans sections from last to first and returns the last one whose start is at or before this
     * row's group start. Common rows have indexPosition 0, which is below the first group start of
     * 2, so the loop finds nothing and they map to section 0; 0 is also returned when there are no
     * sections.
     */
    @Override
    public int getSectionForPosition(int position) {
        int indexPosition = displayItems.get(position).indexPosition;
        for (int i = sectionItems.size() - 1; i >= 0; i--) {
            if (sectionItems.get(i).indexPosition <= indexPosition) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (final IndexEntityWrapper sectionItem : sectionItems) {
            sections.add(sectionItem.index);
        }
        return sections.toArray(new String[0]);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Orders wrappers by their index key alone.
     */
    public class AreaWrapperComparator<T extends IndexableEntity> implements Comparator<IndexEntityWrapper<T>> {
        public AreaWrapperComparator() {
        }

        @Override
        public int compare(IndexEntityWrapper<T> lhs, IndexEntityWrapper<T> rhs) {
            return lhs.index.compareTo(rhs.index);
        }
    }

}
