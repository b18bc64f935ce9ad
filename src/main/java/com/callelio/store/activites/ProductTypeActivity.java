/*
 * Lets the user pick a product category from a three-level expandable list and saves the choice.
 * onCreate copies the MapTypeList passed in the extras into Level1, Level2 and Level3 holders in
 * items, and MainAdapter reads items for every count, row and lookup. Choosing a leaf at any depth
 * writes its term id and title through SharedPreferencesUtil and finishes the activity. A leaf is
 * a group with no children, a second-level row with no children, or any third-level row.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callelio.store.adapter.ThreeLevelExpandableAdapter;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.entity.MapTypeList;
import com.callelio.store.entity.ProductType;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeActivity extends BaseActivity {
    /**
     * Top-level categories from the extras; getGroupCount uses this size, which equals the size of
     * items because onCreate adds one Level1 per entry.
     */
    private List<ProductType> typeList;
    private Bundle bundle;
    private MapTypeList mapList;
    /**
     * Tree built in onCreate and read by position, as
     * items.get(first).child.get(second).child.get(third).
     */
    private ArrayList<Level1> items; // item集合
    /**
     * getSecondLevleView sets these to the positions of the second-level row it bound last. The
     * third-level click listener sets them from the tapped row's tag before reading them.
     */
    private int firstPosition = 99;
    private int secondPosition = 99;
    /**
     * childP and groupP record the second-level and group positions bound last by
     * getSecondLevleView and getGroupView.
     */
    private int childP = 0;
    private int groupP = 0;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    @ViewInject(R.id.expandableListView)
    private ExpandableListView expandableListView;

    /**
     * Top-level row: term id, display title, the level string and its second-level rows.
     */
    class Level1 {
        String term_id;
        String title;
        String getLevel;
        ArrayList<Level2> child = new ArrayList<Level2>(); // child集合
    }

    /**
     * Second-level row; its child list is empty when the row is itself a leaf that a touch saves.
     */
    class Level2 {
        String term_id;
        String title;
        String getLevel;
        ArrayList<Level3> child = new ArrayList<>(); // grandChild集合

    }

    /**
     * Leaf row of the third level; its term_id and title are what a tap saves.
     */
    class Level3 {
        String term_id;
        String title;
        String getLevel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type);
        ViewUtils.inject(this);
        setTitleBar(100);
        // init must run first because it creates items, which the loop below fills, before bundle,
        // mapList and typeList are replaced from the intent.
        init();

        // 设置没有父类的默认指示器图标
        expandableListView.setGroupIndicator(null);
        bundle = getIntent().getExtras();

        // The launching intent must carry extras holding a MapTypeList under "bundle", and its map
        // must hold a list under "map", since both are dereferenced without checks.
        mapList = (MapTypeList) bundle.get("bundle");
        typeList = mapList.getMap().get("map");
        // Each ProductType keeps its children in getTerm().
        // Levels 2 and 3 copy getLevel from their top-level ancestor, not from their own entry.
        for (int i = 0; i < typeList.size(); i++) {
            // For example, one top-level type with two subtypes, the first holding three entries,
            // yields one Level1 with two Level2 children, the first with three Level3 children and
            // the second with none.
            Level1 level1 = new Level1();
            level1.term_id = typeList.get(i).getTerm_id();
            level1.title = typeList.get(i).getName();
            level1.getLevel = typeList.get(i).getLevel();
            items.add(level1);
            int size1 = typeList.get(i).getTerm().size();
            if (size1 != 0) {
                for (int j = 0; j < size1; j++) {
                    Level2 level2 = new Level2();
                    level2.term_id = typeList.get(i).getTerm().get(j)
                            .getTerm_id();
                    level2.title = typeList.get(i).getTerm().get(j).getName();
                    level2.getLevel = typeList.get(i).getLevel();
                    level1.child.add(level2);
                    int size2 = typeList.get(i).getTerm().get(j).getTerm()
                            .size();
                    if (size2 != 0) {
                        for (int k = 0; k < size2; k++) {
                            Level3 level3 = new Level3();
                            level3.term_id = typeList.get(i).getTerm().get(j)
                                    .getTerm().get(k).getTerm_id();
                            level3.title = typeList.get(i).getTerm().get(j)
                                    .getTerm().get(k).getName();
                            level3.getLevel = typeList.get(i).getLevel();
                            level2.child.add(level3);
                        }
                    }
                }
            }
        }

        mOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is the third-level index; the tapped view's tag, set in
                // getThreeLevleView, gives its first- and second-level row. Id and name are
                // written before finish().
                firstPosition = ((int[]) view.getTag())[0];
                secondPosition = ((int[]) view.getTag())[1];
                String termId = items.get(firstPosition).child.get(secondPosition).child
                        .get(position).term_id;
                // The id and the title are read from the same Level3 entry, so the saved pair
                // always matches.
                SharedPreferencesUtil.writeTypeIdMe(termId,
                        getApplicationContext());
                SharedPreferencesUtil.writeTypeName(
                        items.get(firstPosition).child.get(secondPosition).child
                                .get(position).title, getApplicationContext());

                finish();
            }

        };
        // Passes the third-level listener to the adapter's constructor; group taps are handled by
        // the listener set below.
        ProductTypeActivity.MainAdapter mMainAdapter = new ProductTypeActivity.MainAdapter(
                this, mOnItemClickListener);
        expandableListView.setAdapter(mMainAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Only a group with no children counts as a choice; it is saved and the activity
                // finishes.
                if (items.get(groupPosition).child.size() == 0) {
                    SharedPreferencesUtil.writeTypeIdMe(
                            items.get(groupPosition).term_id,
                            ProductTypeActivity.this);
                    SharedPreferencesUtil.writeTypeName(
                            items.get(groupPosition).title,
                            ProductTypeActivity.this);
                    finish();
                }
                // Returning false leaves expanding and collapsing to the list's default handling.
                return false;
            }

        });
    }

    public void init() {

        bundle = new Bundle();
        typeList = new ArrayList<ProductType>();
        mapList = new MapTypeList();
        // 初始化数据源
        items = new ArrayList<Level1>();
    }

    class MainAdapter extends ThreeLevelExpandableAdapter {
        MainAdapter(Context context, AdapterView.OnItemClickListener litener) {
            super(context, litener);
        }

        /*
         * 设置第一项
         */
        @Override
        public int getGroupCount() {
            return typeList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return items.get(groupPosition).child.size();
        }

        @Override
        public Level1 getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        /*
         * 设置第二项
         */
        @Override
        public Level2 getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).child.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Group rows reuse a ViewHolder stored as the view's tag, so the TextView is looked up
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.layout_parent, null);
                // ViewUtils fills the holder's @ViewInject field from the inflated row.
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag();
            }

            final Level1 level1 = getGroup(groupPosition);
            holder.tv.setText(level1.title);
            // groupP and the TextView tag both record the position bound here; a recycled view
            // gets the new position on each bind.
            groupP = groupPosition;
            holder.tv.setTag(groupPosition);
            return convertView;
        }

        /*
         * 设置第三项
         * getThreeLevelCount(int firstLevelPosition, int
         * secondLevelPosition) 第一个参数为一级列表位置 第二个参数为二级列表位置
         */

        @Override
        public int getThreeLevelCount(int firstLevelPosition,
                                      int secondLevelPosition) {
            // Counts the Level3 children of the given second-level row; the count is zero for a
            // row that is itself a leaf.
            return getGroup(firstLevelPosition).child.get(secondLevelPosition).child
                    .size();
        }

        @Override
        public View getSecondLevleView(int firstLevelPosition,
                                       int secondLevelPosition, boolean isExpanded, View convertView,
                                       ViewGroup parent) {
            // Second-level rows use the same row layout as groups but look up the TextView on
            // every bind instead of keeping a holder.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.layout_parent, null);
            }
            // These shared fields hold the row bound last, not the row the user touches; the touch
            // listener below uses its captured level2 instead.
            firstPosition = firstLevelPosition;
            secondPosition = secondLevelPosition;
            final Level2 level2 = getChild(firstLevelPosition,
                    secondLevelPosition);
            TextView tv = (TextView) convertView
                    .findViewById(R.id.parent_textview);
            tv.setText(level2.title);
            childP = secondPosition;
            // A second-level row with no children takes the whole gesture and is saved, and the
            // activity finishes, when the finger lifts on it; a scroll that starts on it cancels
            // the gesture instead. Other rows return false so the list still handles the gesture.
            tv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener is replaced on every bind, so a recycled TextView acts on the
                    // Level2 it currently shows.
                    if (level2.child.size() == 0 && event.getAction() == MotionEvent.ACTION_UP) {
                        SharedPreferencesUtil.writeTypeIdMe(level2.term_id,
                                ProductTypeActivity.this);
                        SharedPreferencesUtil.writeTypeName(level2.title,
                                ProductTypeActivity.this);
                        finish();
                    }
                    return level2.child.size() == 0;
                }
            });

            return convertView;
        }

        /*
         * 设置第三项数据显示样式
         */
        @Override
        public View getThreeLevleView(int firstLevelPosition,
                                      int secondLevelPosition, int ThreeLevelPosition,
                                      View convertView, ViewGroup parent) {
            // Third-level rows use the same layout; the int[] tag of first- and second-level
            // positions is reset on each bind and read by the third-level click listener in
            // onCreate.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.layout_parent, null);
            }
            final Level3 level3 = getGrandChild(firstLevelPosition,
                    secondLevelPosition, ThreeLevelPosition);
            TextView tv = (TextView) convertView
                    .findViewById(R.id.parent_textview);
            tv.setText(level3.title);
            convertView.setTag(new int[]{firstLevelPosition, secondLevelPosition});
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true marks every second-level row as selectable.
            return true;
        }

        @Override
        public Level3 getGrandChild(int groupPosition, int childPosition,
                                    int grandChildPosition) {
            // Walks the group, child and grandchild lists of items in turn.
            return getChild(groupPosition, childPosition).child
                    .get(grandChildPosition);
        }

        class ViewHolder {
            @ViewInject(R.id.parent_textview)
            TextView tv;
        }

    }
}
