/*
 * Maps flat ListView positions onto an ordered set of sections, each counted as an optional header
 * row, a number of cell rows and an optional footer row, and asks the native scene to render each
 * row's content. Sections live in a LinkedHashMap keyed by the section number as a string, so
 * display order is insertion order, not numeric order. Every position lookup walks the sections
 * from the start, adding each section's item total until the position falls inside one. The add,
 * update and remove methods change only counts or header/footer flags, and call
 * notifyDataSetChanged only when needReload is true, so the list then re-queries getCount and
 * getView.
 */
package com.dalvebex.cube.cubecore.component.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dalvebex.cube.cubebridge.CubeResourceIds;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.jni.CKScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CKListAdapter extends BaseAdapter {

    /**
     * Scene identifier passed to CKScene.renderContainer for every row; it is set through
     * setScenePtr and is null until then.
     */
    private String wrapperId;
    private int currentEditTextFocus = -1;
    /**
     * Hands out view type numbers in first-seen order: whichever of header, footer or cell is
     * queried first gets 0, the next gets 1, and so on, so only three numbers are ever used.
     */
    private HashMap<String, Integer> typeList = new HashMap<String, Integer>();
    private ArrayList<String> mControllerIds = new ArrayList<String>();

    /**
     * Returned by getViewTypeCount; every value from getItemViewType must stay below it.
     */
    private int VIEW_TYPE_QTY = 150;

    /**
     * A put with a key that already exists replaces the section but keeps its old place in the
     * order.
     */
    private LinkedHashMap<String, CKListSection> sections;

    public CKListAdapter() {
        sections = new LinkedHashMap<String, CKListSection>();
    }

    public void release() {

    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_QTY;
    }

    public void setScenePtr(String wrapperId) {
        this.wrapperId = wrapperId;
    }

    @Override
    public int getItemViewType(int position) {
        // throws for an invalid position
        getSectionIndexForPosition(position);
        CKListSection section = getSectionForPosition(position);
        // Gives the index after the header is skipped, so a header row gives -1. With a footer,
        // the last row gives cellDataCount. For example, a section with a header, 3 cells and a
        // footer gives -1, 0, 1, 2, 3, and 3 is the footer.
        int itemIdx = getPositionInSection(position);
        if (itemIdx == -1) {
            String key = "header";
            // The number is the map size at first use, so the values depend on which kind of row
            // is asked about first.
            if (!typeList.containsKey(key)) {
                typeList.put(key, typeList.size());
            }
            return typeList.get(key);
        } else if (itemIdx == -2 || (section.hasFooter() && itemIdx == section.cellDataCount)) {
            String key = "footer";
            if (!typeList.containsKey(key)) {
                typeList.put(key, typeList.size());
            }
            return typeList.get(key);
        } else {
            String key = "cell";
            if (!typeList.containsKey(key)) {
                typeList.put(key, typeList.size());
            }
            return typeList.get(key);
        }
    }

    /**
     * Stores the caller's map itself as the adapter's state, then refreshes.
     */
    public void setData(LinkedHashMap<String, CKListSection> map) {
        sections = map;
        this.notifyDataSetChanged();
    }

    /**
     * Puts an empty section, with no header, no footer and zero cells.
     */
    public void addSection(int section, boolean needReload) {
        sections.put(String.valueOf(section), new CKListSection());
        if (!needReload) {
            return;
        }
        this.notifyDataSetChanged();
    }

    public void addSection(int section, CKListSection newSection,
                           boolean needReload) {
        sections.put(String.valueOf(section), newSection);
        if (!needReload) {
            return;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Changes no counts; it only refreshes when needReload is true, so rows are rendered again.
     */
    public void updateSection(int section, boolean needReload) {
        if (!needReload) {
            return;
        }
        this.notifyDataSetChanged();
    }

    public void removeSection(int section, boolean needReload) {
        // An unknown section number returns without any refresh.
        if (getSection(String.valueOf(section)) == null) {
            return;
        }
        sections.remove(String.valueOf(section));
        if (!needReload) {
            return;
        }
        this.notifyDataSetChanged();
    }

    public void addHeader(int section, boolean needReload) {
        // An unknown section number is ignored, and in that case nothing is refreshed.
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.setHasHeader(true);
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void updateHeader(int section, boolean needReload) {
        // Sets the header flag to true, the same as addHeader. The optional refresh then renders
        // the header row again.
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.setHasHeader(true);
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void removeHeader(int section, boolean needReload) {
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.setHasHeader(false);
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void addFooter(int section, boolean needReload) {
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.setHasFooter(true);
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void updateFooter(int section, boolean needReload) {
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.setHasFooter(true);
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void removeFooter(int section, boolean needReload) {
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.setHasFooter(false);
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void addCell(int section, int cell, boolean needReload) {
        // Only raises the section's cell count by one. The new row's content is produced later,
        // when getView renders its position.
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.cellDataCount++;
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void updateCell(int section, int cell, boolean needReload) {
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            if (!needReload) {
                return;
            }
            this.notifyDataSetChanged();
        }
    }

    public void removeCell(int section, int cell, boolean needReload) {
        // Lowers the cell count by one per call; all row positions after it shift up by one.
        CKListSection listSection = getSection(String.valueOf(section));
        if (listSection != null) {
            listSection.cellDataCount--;
            if (!needReload) return;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Clears every section and always refreshes; there is no reload flag.
     */
    public void removeAll() {
        Iterator iter = sections.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            CKListSection val = (CKListSection) entry.getValue();
        }
        sections.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        Iterator iter = sections.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = ( Map.Entry<String, CKListSection>) iter.next();
            CKListSection section = ( CKListSection) entry.getValue();
            total += section.getSectionItemsTotal();
        }
        return total;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Iterator iter = sections.entrySet().iterator();
        // sectionIdx counts every section walked, including empty ones. cellIdx becomes -1 for a
        // header, -2 for a footer, or the cell index. It stays -3 if the position lies past every
        // section.
        int sectionIdx = -1;
        int cellIdx = -3;
        int pos = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry<String, CKListSection>) iter.next();
            CKListSection section = (CKListSection) entry.getValue();
            sectionIdx += 1;
            int numberOfItems = section.getSectionItemsTotal();
            // A section starting at pos 4 with 3 items covers positions 4 to 6.
            if (position >= pos && position <= pos + numberOfItems - 1) {
                if (section.hasHeader() && position == pos) {
                    section = getSectionForPosition(position);
                    cellIdx = -1;
                    break;
                }
                // The footer is the section's last row, for example position 6 in the 4 to 6 range
                // above.
                if (section.hasFooter() && position == pos + numberOfItems - 1) {
                    section = getSectionForPosition(position);
                    cellIdx = -2;
                    break;
                }
                section = getSectionForPosition(position);
                // Cell index inside the section, with the header offset already removed.
                cellIdx = getPositionInSection(position);
                break;
            }
            pos += numberOfItems;
        }

        View view = null;
        // A new row is inflated and rendered with 0L as its existing id, while a recycled row
        // passes convertView.getId(). In both cases the node id and sync flag are read from the
        // ListView's own parent.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The layout root must be a FrameLayout, or the cast throws ClassCastException.
            view = ( FrameLayout) inflater.inflate(CubeResourceIds.layout.cb_item_base, parent, false);
            CKScene.renderContainer(view, wrapperId,
                    CKComponentFactory.getViewNodeID((ViewGroup) parent.getParent()),
                    0L, sectionIdx, cellIdx,
                    CKComponentFactory.isNeedRenderSync((ViewGroup) parent.getParent()));
        } else {
            view = convertView;
            CKScene.renderContainer(view, wrapperId,
                    CKComponentFactory.getViewNodeID((ViewGroup) parent.getParent()),
                    convertView.getId(), sectionIdx, cellIdx,
                    CKComponentFactory.isNeedRenderSync((ViewGroup) parent.getParent()));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // This check is false only when params is null. Otherwise the width and height are copied
        // into a new params object.
        if (params instanceof ViewGroup.LayoutParams) {
            //设置为了AbsListView.LayoutParams
            view.setLayoutParams(new AbsListView.LayoutParams(params.width,
                    params.height));
        }
        return view;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Throws IndexOutOfBoundsException for negative positions or positions at or past getCount. A
     * section with zero items is never matched, because its range is empty.
     */
    public CKListSection getSectionForPosition(int position) {
        Iterator iter = sections.entrySet().iterator();
        int pos = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry<String, CKListSection>) iter.next();
            CKListSection section = (CKListSection) entry.getValue();
            int numberOfItems = section.getSectionItemsTotal();
            if (position >= pos && position <= pos + numberOfItems - 1) {
                return section;
            }
            pos += numberOfItems;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * The returned index is the section's order in the map, not its key, because empty sections
     * are counted too.
     */
    public int getSectionIndexForPosition(int position) {
        Iterator iter = sections.entrySet().iterator();
        int sectionIdx = -1;
        int pos = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry<String, CKListSection>) iter.next();
            CKListSection section = (CKListSection) entry.getValue();
            sectionIdx += 1;
            int numberOfItems = section.getSectionItemsTotal();
            if (position >= pos && position <= pos + numberOfItems - 1) {
                return sectionIdx;
            }
            pos += numberOfItems;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Subtracts the section start, and one more if there is a header. For example, with start 4
     * and a header, position 5 gives 0 and position 4 gives -1.
     */
    public int getPositionInSection(int position) {
        Iterator iter = sections.entrySet().iterator();
        int pos = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry<String, CKListSection>) iter.next();
            CKListSection section = (CKListSection) entry.getValue();
            int numberOfItems = section.getSectionItemsTotal();
            if (position >= pos && position <= pos + numberOfItems - 1) {
                return (position - pos - (section.hasHeader() ? 1 : 0));
            }
            pos += numberOfItems;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Section keys are the decimal string of the section number, as built by String.valueOf.
     */
    public CKListSection getSection(String name) {
        return sections.get(name);
    }

    /**
     * Adds the item totals of all sections before the matching key, then adds the cell argument as
     * is, with no header offset. For example, earlier totals of 5 and cell 2 give 7. It throws if
     * the key is absent.
     */
    public int getPositionInList(int section, int cell){
        Iterator iter = sections.entrySet().iterator();
        int pos = 0;
        int position = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry<String, CKListSection>) iter.next();
            CKListSection listSection = (CKListSection) entry.getValue();
            int numberOfItems = listSection.getSectionItemsTotal();
            String key = (String)entry.getKey();
            if(key.equals(String.valueOf(section))){
                pos = cell;
                position = pos + position;
                return position;
            }
            position += numberOfItems;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Returns the live map; changes made through it do not call notifyDataSetChanged.
     */
    public LinkedHashMap<String, CKListSection> getSectionsMap() {
        return sections;
    }

    /**
     * Clears without notifying, so the caller must refresh afterwards, as reloadAll does.
     */
    public void removeAllSections() {
        sections.clear();
    }
}
