/*
 * Feeds an expandable list in which each group is a category and each child is an achievement rule
 * with the player's progress. Categories come from one cursor. Rules are built only once both the
 * achievements cursor and the player progress cursor are set, and are grouped by category uid.
 * Every setter rebuilds its data and notifies the list, so cursors may arrive in any order. Stats
 * reads the same data to give completed/total counts for categories and achievements.
 */
package com.pelnenix.bearing.game.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.game.model.AchievementRule;
import com.pelnenix.bearing.game.model.Category;

import java.util.List;
import java.util.Map;

public class ExpandableAchievementsAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Cursor categoriesCursor;
    private Cursor achievementsCursor;
    private Cursor playerProgressCursor;
    private List<Category> categories;
    /**
     * Rules keyed by category uid; null until both achievement and progress cursors are present.
     */
    private Map<String, List<AchievementRule>> achievementRules;

    public ExpandableAchievementsAdapter(Context context) {
        this.context = context;
    }

    public void setCategoriesCursor(Cursor cursor) {
        categoriesCursor = cursor;
        initCategories();
    }

    /**
     * Re-running initAchievementRules from both setters means the rules appear once the second of
     * the two cursors arrives.
     */
    public void setAchievementsCursor(Cursor cursor) {
        achievementsCursor = cursor;
        initAchievementRules();
    }

    public void setPlayerProgressCursor(Cursor cursor) {
        playerProgressCursor = cursor;
        initAchievementRules();
    }

    private void initCategories() {
        // A null cursor leaves the previous categories and skips the notify.
        if (categoriesCursor != null) {
            categories = Category.loadForAchievementsList(categoriesCursor);
            notifyDataSetChanged();
        }
    }

    private void initAchievementRules() {
        if ((achievementsCursor != null) && (playerProgressCursor != null)) {
            achievementRules = AchievementRule.loadForAchievementsList(achievementsCursor, playerProgressCursor);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        // Zero until categories are loaded, so the list asks for no group views before then.
        return (categories != null) ? categories.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category with no rules entry, or rules not yet loaded, shows no children.
        List<AchievementRule> achievementRulesForCategory = getChildrenForGroup(groupPosition);
        return (achievementRulesForCategory != null) ? achievementRulesForCategory.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (categories != null) ? categories.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<AchievementRule> achievementRulesForCategory = getChildrenForGroup(groupPosition);
        return (achievementRulesForCategory != null) ? achievementRulesForCategory.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Cantor pairing of the group and child positions
        return (long) (0.5 * (groupPosition + childPosition) * (groupPosition + childPosition + 1) + childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are position-based, so they do not follow an item when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        // Views are inflated once and their child views cached in a tag holder; recycled views
        // reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_my_progress_list_category, parent, false);

            viewHolder = new CategoryViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.my_progress_category_name);
            viewHolder.checkmark = (ImageView) convertView.findViewById(R.id.my_progress_category_checkmark);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.my_progress_category_indicator);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = (Category) getGroup(groupPosition);
        viewHolder.title.setText(category.getName());

        // Completed categories get a grey title and a visible checkmark. INVISIBLE, not GONE,
        // keeps the row layout the same either way.
        if (isCategoryCompleted(groupPosition)) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_medium_grey));
            viewHolder.checkmark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_dark_grey));
            viewHolder.checkmark.setVisibility(View.INVISIBLE);
        }

        Drawable indicator;
        if (isExpanded) {
            indicator = context.getResources().getDrawable(com.pelnenix.bearing.R.drawable.arrow_expanded);
        } else {
            indicator = context.getResources().getDrawable(com.pelnenix.bearing.R.drawable.arrow_collapsed);
        }
        // Tints the arrow grey; SRC_ATOP keeps the arrow's shape and replaces only its colour.
        indicator.setColorFilter(context.getResources().getColor(R.color.cc_medium_grey), PorterDuff.Mode.SRC_ATOP);
        viewHolder.indicator.setImageDrawable(indicator);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AchievementViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_my_progress_list_achievement, parent, false);

            viewHolder = new AchievementViewHolder();
            viewHolder.progress = (TextView) convertView.findViewById(R.id.my_progress_achievement_completion_status);
            viewHolder.title = (TextView) convertView.findViewById(R.id.my_progress_achievement_name);
            viewHolder.points = (TextView) convertView.findViewById(R.id.my_progress_achievement_points);
            viewHolder.star = (ImageView) convertView.findViewById(R.id.my_progress_achievement_star);
            viewHolder.checkmark = (ImageView) convertView.findViewById(R.id.my_progress_achievement_checkmark);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AchievementViewHolder) convertView.getTag();
        }

        AchievementRule achievementRule = (AchievementRule) getChild(groupPosition, childPosition);
        viewHolder.progress.setText(achievementRule.getDisplayableProgress());
        viewHolder.title.setText(achievementRule.getName());

        // Incomplete rules show points and a star; completed ones swap them for a checkmark, using
        // INVISIBLE so the columns stay aligned.
        if (!achievementRule.isCompleted()) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_dark_grey));
            viewHolder.points.setVisibility(View.VISIBLE);
            viewHolder.points.setText(achievementRule.getDisplayablePoints());
            viewHolder.star.setVisibility(View.VISIBLE);
            viewHolder.checkmark.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.cc_medium_grey));
            viewHolder.points.setVisibility(View.INVISIBLE);
            viewHolder.star.setVisibility(View.INVISIBLE);
            viewHolder.checkmark.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public Stats getStats() {
        return new Stats();
    }

    /**
     * Stats are computed once, when the object is built, so a new Stats is needed after cursors
     * change.
     */
    public class Stats {
        private String categoriesStats;
        private String achievementsStats;

        public Stats() {
            buildStats();
        }

        private void buildStats() {
            // With rules not yet loaded both fields stay null, and the getters return "-".
            if (achievementRules != null) {
                int numCategories = getGroupCount();
                int numCompletedCategories = 0;
                int numAchievements = 0;
                int numCompletedAchievements = 0;
                for (int groupPosition = 0; groupPosition < numCategories; groupPosition++) {
                    // A category with no rules counts in the total but never as completed: with 3
                    // categories of which 2 are complete, categoriesStats is "2/3".
                    numCompletedCategories += ExpandableAchievementsAdapter.this.isCategoryCompleted(groupPosition) ? 1 : 0;

                    List<AchievementRule> achievements = getChildrenForGroup(groupPosition);
                    if (achievements != null) {
                        numAchievements += achievements.size();
                        for (int childPosition = 0; childPosition < achievements.size(); childPosition++) {
                            AchievementRule achievement = achievements.get(childPosition);
                            numCompletedAchievements += achievement.isCompleted() ? 1 : 0;
                        }
                    }
                }

                categoriesStats = numCompletedCategories + "/" + numCategories;
                achievementsStats = numCompletedAchievements + "/" + numAchievements;
            }
        }

        public String getAchievementsStats() {
            // Falls back to "-" when stats were never built.
            return TextUtils.isEmpty(achievementsStats) ? "-" : achievementsStats;
        }

        public String getCategoriesStats() {
            return TextUtils.isEmpty(categoriesStats) ? "-" : categoriesStats;
        }
    }

    /**
     * Returns null when rules are not loaded, the group is not a Category, or the category's uid
     * has no entry in the map.
     */
    private List<AchievementRule> getChildrenForGroup(int groupPosition) {
        List<AchievementRule> achievementRulesForCategory = null;
        if (achievementRules != null) {
            Object group = getGroup(groupPosition);
            if (group instanceof Category) {
                Category category = (Category) group;
                achievementRulesForCategory = achievementRules.get(category.getUid());
            }
        }
        return achievementRulesForCategory;
    }

    /**
     * True only when every rule of the category is completed; a category with no rules entry
     * returns false, and an empty list returns true.
     */
    private boolean isCategoryCompleted(int groupPosition) {
        List<AchievementRule> achievements = getChildrenForGroup(groupPosition);
        if (achievements != null) {
            boolean result = true;
            for (AchievementRule achievement : achievements) {
                if (!achievement.isCompleted()) {
                    result = false;
                    break;
                }
            }
            return result;
        }
        return false;
    }

    static class CategoryViewHolder {
        TextView title;
        ImageView checkmark;
        ImageView indicator;
    }

    static class AchievementViewHolder {
        TextView progress;
        TextView title;
        TextView points;
        ImageView star;
        ImageView checkmark;
    }
}
