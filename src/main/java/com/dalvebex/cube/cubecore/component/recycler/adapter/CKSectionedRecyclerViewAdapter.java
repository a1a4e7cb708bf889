/*
 * Every position lookup walks the sections in map order and adds up getSectionItemsTotal, so
 * counts and indices always follow the sections' current header, footer and cell numbers. The add,
 * remove and clear methods do not notify. Callers change a section first and then call the
 * matching notify method, whose position is computed from the already-changed totals. Binding
 * resolves each row's section index and cell index and hands them, with the host's node id, to the
 * engine.
 */
package com.dalvebex.cube.cubecore.component.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvebex.cube.cubebridge.CubeResourceIds;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.jni.CKScene;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RecyclerView adapter over named sections (in insertion order), each with an optional header, an
 * optional footer and its cells. Every row is a cb_item_base container the engine renders into
 * (CKScene.renderContainer with section index and cell index, -1 header, -2 footer), as
 * CKListAdapter does for the list widget. Headers and footers span the full row of a staggered grid.
 */
public class CKSectionedRecyclerViewAdapter extends RecyclerView.Adapter<CKSectionedRecyclerViewAdapter.ItemViewHolder> {

    /**
     * The view types come from cellIndexOf's -1 and -2. onCreateViewHolder ignores the type, so
     * types only keep header, footer and cell holders apart when they are recycled.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_CELL = 2;

    /**
     * Map order is row order. setData keeps the caller's map itself, so later changes to that map
     * change what the adapter shows.
     */
    private LinkedHashMap<String, CKBaseSection> sections = new LinkedHashMap<>();
    private String wrapperId;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The parent given at creation. Binding uses it when the item view is not attached yet.
         */
        ViewGroup list;

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setScenePtr(String wrapperId) {
        // Stored and passed to renderContainer on every bind.
        this.wrapperId = wrapperId;
    }

    public void release() {
        // rows hold no resources of their own; the engine frees what it rendered
    }

    /** Keeps the caller's map and notifies. */
    public void setData(LinkedHashMap<String, CKBaseSection> map) {
        sections = map == null ? new LinkedHashMap<String, CKBaseSection>() : map;
        notifyDataSetChanged();
    }

    public String addSection(String tag, Object unused, CKBaseSection section) {
        // Re-putting an existing tag replaces the section but keeps its old place, because
        // re-insertion does not change a LinkedHashMap's order.
        sections.put(tag, section);
        return tag;
    }

    public CKBaseSection getSection(String tag) {
        return sections.get(tag);
    }

    public void removeSection(String tag, Object unused) {
        // Nothing is notified here; the caller must notify the RecyclerView itself.
        sections.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (CKBaseSection section : sections.values()) {
            // Example: a section with a header and 2 cells (3 rows) and one with a footer and 3
            // cells (4 rows) give 7.
            total += section.getSectionItemsTotal();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside all sections throws IndexOutOfBoundsException from cellIndexOf.
        int index = cellIndexOf(position);
        return index == -1 ? TYPE_HEADER : index == -2 ? TYPE_FOOTER : TYPE_CELL;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row type inflates the same container; the engine fills it during binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(CubeResourceIds.layout.cb_item_base, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.list = parent;
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        View view = holder.itemView;
        int cellIdx = cellIndexOf(position);
        // Headers and footers are made full-span only under a StaggeredGridLayoutManager; other
        // layout managers are left as they are.
        if (cellIdx < 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
        // The item's parent is the list, and the list's parent is the host whose node id and sync
        // flag the engine needs.
        ViewGroup list = view.getParent() != null ? (ViewGroup) view.getParent() : holder.list;
        ViewGroup host = list == null ? null : (ViewGroup) list.getParent();
        // A view without an id is passed as 0. sectionIndexOf walks the sections again, separately
        // from cellIndexOf.
        CKScene.renderContainer(view, wrapperId,
                host == null ? null : CKComponentFactory.getViewNodeID(host),
                view.getId() == View.NO_ID ? 0L : view.getId(), sectionIndexOf(position), cellIdx,
                host != null && CKComponentFactory.isNeedRenderSync(host));
    }

    /** Place of the section holding position, in map order. */
    public int sectionIndexOf(int position) {
        // Example: section A has a header and 2 cells (rows 0 to 2) and section B has a footer and
        // 1 cell (rows 3 to 4). Position 4 falls in B's range, so the result is 1.
        int pos = 0;
        int index = 0;
        for (CKBaseSection section : sections.values()) {
            int n = section.getSectionItemsTotal();
            if (position >= pos && position < pos + n) {
                return index;
            }
            pos += n;
            index++;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** -1 for a header row, -2 for a footer row, else the cell's index in its section. */
    public int cellIndexOf(int position) {
        int pos = 0;
        for (CKBaseSection section : sections.values()) {
            int n = section.getSectionItemsTotal();
            if (position >= pos && position < pos + n) {
                // The header test comes first. A section with a header, a footer and no cells has
                // 2 rows: row pos gives -1 and row pos + 1 gives -2.
                if (section.hasHeader() && position == pos) {
                    return -1;
                }
                if (section.hasFooter() && position == pos + n - 1) {
                    return -2;
                }
                // The header row is skipped. Example: with a header, position pos + 1 is cell 0;
                // without one, position pos is cell 0.
                return position - pos - (section.hasHeader() ? 1 : 0);
            }
            pos += n;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Adapter position of a cell of the named section; -1 when there is no such section. */
    public int getPositionInAdapter(String tag, int cell) {
        int pos = 0;
        for (Map.Entry<String, CKBaseSection> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) {
                // The cell is not checked against the section's cell count; the header row is
                // added before it.
                return pos + (entry.getValue().hasHeader() ? 1 : 0) + cell;
            }
            pos += entry.getValue().getSectionItemsTotal();
        }
        return -1;
    }

    /**
     * Compares by identity, so only the very instance stored in the map is found; otherwise -1.
     */
    private int sectionStart(CKBaseSection target) {
        int pos = 0;
        for (CKBaseSection section : sections.values()) {
            if (section == target) {
                return pos;
            }
            pos += section.getSectionItemsTotal();
        }
        return -1;
    }

    public void notifyHeaderInsertedInSection(String tag) {
        CKBaseSection section = sections.get(tag);
        // The section must already report its header, because the header row sits at the section's
        // start.
        int start = section == null ? -1 : sectionStart(section);
        if (start >= 0) {
            notifyItemInserted(start);
        }
    }

    public void notifyFooterInsertedInSection(String tag) {
        CKBaseSection section = sections.get(tag);
        int start = section == null ? -1 : sectionStart(section);
        if (start >= 0) {
            // Uses the total that already counts the new footer. Example: start 3 with a total of
            // 4 notifies position 6.
            notifyItemInserted(start + section.getSectionItemsTotal() - 1);
        }
    }

    public void notifyHeaderChangedInSection(CKBaseSection section) {
        int start = sectionStart(section);
        // Nothing is notified when the section is missing or no longer has a header.
        if (start >= 0 && section.hasHeader()) {
            notifyItemChanged(start);
        }
    }

    public void notifyFooterChangedInSection(CKBaseSection section) {
        int start = sectionStart(section);
        if (start >= 0 && section.hasFooter()) {
            notifyItemChanged(start + section.getSectionItemsTotal() - 1);
        }
    }

    public void notifyItemChangedInSection(CKBaseSection section, int cell) {
        int start = sectionStart(section);
        if (start >= 0) {
            // Example: start 5 with a header makes cell 2 position 8.
            notifyItemChanged(start + (section.hasHeader() ? 1 : 0) + cell);
        }
    }

    public void notifyItemRemovedFromSection(CKBaseSection section, int cell) {
        int start = sectionStart(section);
        if (start >= 0) {
            notifyItemRemoved(start + (section.hasHeader() ? 1 : 0) + cell);
        }
    }

    /** The section has already dropped its header; the row at its start went away. */
    public void notifyHeaderRemovedFromSection(CKBaseSection section) {
        int start = sectionStart(section);
        // A section that is not in the map gives -1, which is clamped to 0.
        notifyItemRemoved(Math.max(start, 0));
    }

    /** The section has already dropped its footer; the row after its last one went away. */
    public void notifyFooterRemovedFromSection(CKBaseSection section) {
        int start = sectionStart(section);
        // The total no longer counts the footer, so start + total is where the footer was.
        // Example: start 3 with a total now of 3 removes position 6.
        notifyItemRemoved(Math.max(start, 0) + section.getSectionItemsTotal());
    }
}
