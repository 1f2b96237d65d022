/*
 * Feeds an expandable list with one header per picture group and exactly one child per group. That
 * child is a GridView whose own ThumbnailAdapter lays out all of the group's thumbnails. Headers
 * show a slash-separated date followed by the group size. Grid taps go to a ThumbnailClickListener
 * with the group index, the position inside the grid and the tapped cell's selection mask view.
 * setGroups swaps the backing list and calls notifyDataSetChanged so the list redraws.
 */
package hik.bussiness.isms.mediafilepad.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;

import java.util.List;

public class PictureGroupAdapter extends BaseExpandableListAdapter {

    // 分组数据源
    private List<PictureGroup> groups;
    // 上下文
    private Context context;

    /**
     * Optional; thumbnail taps are ignored while it is null.
     */
    private ThumbnailClickListener listener;

    public PictureGroupAdapter(Context context, List<PictureGroup> groups) {
        this.context = context;
        this.groups = groups;
    }


    public void setListener(ThumbnailClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<PictureGroup> pictureGroups) {
        this.groups = pictureGroups;
        this.notifyDataSetChanged();
    }

    /**
     * 获取组的个数
     *
     * @return 有几个分组
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * 获取分组中的个数
     *
     * @param groupPosition 组下标
     * @return 固定为1，每组的缩略图放在同一个网格中
     */

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * 获取分组实体
     *
     * @param groupPosition 组下标
     * @return 指定下标的分组实体
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * 获取子节点实体
     *
     * @param groupPosition 组下标
     * @param childPosition 子节点下标(组下的)
     * @return 子节点实体
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group's thumbnail list directly even though each group reports only one
        // child, so child 0 is the group's first thumbnail.
        return groups.get(groupPosition).getThumbnailList().get(childPosition);
    }

    /**
     * 获取分组Id
     *
     * @param groupPosition 组下标
     * @return 分组id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取子节点Id
     *
     * @param groupPosition 组下标
     * @param childPosition 子节点下标（组下面的）
     * @return 子节点id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 指定位置相应的组视图
     *
     * @param groupPosition 组下标
     * @param isExpanded    该组是展开状态还是伸缩状态
     * @param view          重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组(分组)
     * @return 对应的视图对象
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.isms_mediafile_layout_item_files_group_text, parent, false);
            holder = new GroupHolder();
            holder.dateText = view.findViewById(R.id.group_date_text);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        PictureGroup pictureGroup = groups.get(groupPosition);
        String data = pictureGroup.getDateInfo();
        // Takes characters 0-3, 5-6 and 8-9 of the date info and joins them with slashes, so
        // "abcd-ef-gh" becomes "abcd/ef/gh". A string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        String data1 = data.substring(0, 4) + "/" + data.substring(5, 7) + "/" + data.substring(8, 10);
        // Appends the group size in parentheses, giving for example "abcd/ef/gh(12)".
        data1 += "(" + pictureGroup.getGroupSize() + ")";
        holder.dateText.setText(data1);
        return view;
    }

    /**
     * 相应的子视图
     *
     * @param groupPosition 组下标
     * @param isLastChild   是否组中的最后一个子节点
     * @param convertView   重用的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     * @return 对应的视图对象
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.isms_mediafile_layout_item_files_child_grid_view, parent, false);
            holder = new GridHolder();
            holder.grid = convertView.findViewById(R.id.files_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        // A new ThumbnailAdapter is built on every call, even for a recycled row, so the grid
        // always shows the thumbnails of the group now bound to it.
        ThumbnailAdapter adapter = new ThumbnailAdapter(context, groups.get(groupPosition).getThumbnailList());
        holder.grid.setAdapter(adapter);
        // The click listener is also replaced each time, so the captured groupPosition matches the
        // group now in this recycled row.
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the mask inside the tapped cell so the listener can show or hide it
                // directly.
                View maskView = view.findViewById(R.id.img_images_thumbnail_item_selected_image);
                if (listener != null) {
                    // position is the index inside the grid, which is also the index in the
                    // group's thumbnail list.
                    listener.onThumbnailClick(groupPosition, position, maskView);
                }
            }
        });
        return convertView;
    }

    /**
     * 子节点是否可选中，如果设置了子节点点击响应，则此方法必须返回true
     *
     * @param groupPosition 组下标
     * @param childPosition 子节点下标(组下的)
     * @return 是否可以选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable in the list itself; thumbnail taps reach the listener
        // through the inner GridView's item listener instead.
        return false;
    }

    /**
     * 分组和子选项是否持有稳定的ID, 就是说底层数据的改变会不会影响到它们。
     *
     * @return 是否持有稳定的ID
     */
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever setGroups swaps in new data.
        return false;
    }

    // instance holder for grid
    private static class GridHolder {
        private GridView grid;
    }

    // instance holder for group
    private static class GroupHolder {
        private TextView dateText;
    }

    public interface ThumbnailClickListener {

        void onThumbnailClick(int groupPosition, int childPosition, View maskView);

    }
}
