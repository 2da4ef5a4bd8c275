/*
 * Turns recommended courses into card rows. When the class list is non-empty the cards come from
 * each class's course; otherwise they come from the course list. Two extra positions follow the
 * real items. They become blank placeholder rows, or an invisible card that evens out an odd
 * count. The setters do not call notifyDataSetChanged, so the owner must call it after changing a
 * list.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

public class CourseRecommendAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Clazz> clazzes;
    private ArrayList<Course> courses;

    public CourseRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With n items the count is n+2. With no classes and a null course list it is 0.
        if (clazzes != null && !clazzes.isEmpty()) {
            return clazzes.size() + 2;
        } else {
            return courses == null ? 0 : courses.size() + 2;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the two extra positions. With 5 items the count is 7: position 5 gives
        // 8 > 7 and returns null, while position 4 gives 7, which is not above 7.
        if (position + 3 > getCount()) {
            return null;
        }
        return clazzes != null && !clazzes.isEmpty() ? clazzes.get(position) : courses
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position + 3 > getCount()) {
            return -1;
        }
        // Ids are parsed as longs, so a non-numeric id throws NumberFormatException. The extra
        // positions return -1.
        return clazzes != null && !clazzes.isEmpty() ? Long.parseLong(clazzes.get(position).id)
                : Long.parseLong(courses.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last position is always a blank placeholder. The position before it (index n for n
        // items) is also a placeholder when n is even; when n is odd it becomes a card that is
        // made invisible below.
        if (position + 1 != getCount()) {// 只有当最后一行或者最后一行奇数时才不显示
            // 最后一个item显示空位置的屏幕。
            if (!(position + 2 == getCount() && position % 2 == 0)) {
                CourseViewHolder courseViewHolder;
                // Placeholder rows are inflated without a tag, so a recycled placeholder is
                // replaced by a fresh card layout instead of being cast.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_course_recommend, null);
                    courseViewHolder = new CourseViewHolder();
                    courseViewHolder.icon = (AsyncImageView) convertView.findViewById(R.id.icon);
                    courseViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    courseViewHolder.progressLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_progress);
                    courseViewHolder.jobProgressBar = (ProgressBar) convertView
                            .findViewById(R.id.pb_job);
                    courseViewHolder.progressView = (TextView) convertView
                            .findViewById(R.id.tv_job_progress);
                    courseViewHolder.creatorView = (TextView) convertView.findViewById(R.id.creator);
                    convertView.setTag(courseViewHolder);
                } else {
                    courseViewHolder = (CourseViewHolder) convertView.getTag();
                }
                // For odd n the extra card reuses the last real item's data, so it takes the same
                // space while showing nothing. With 3 items the count is 5: position 3 is drawn
                // invisibly from item 2, and position 4 is a placeholder.
                if (position + 2 == getCount()) {
                    convertView.setVisibility(View.INVISIBLE);
                    position --;
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                
                String creatorstr = "";
                Course course;
                // A class entry supplies the course it belongs to.
                if (clazzes != null && !clazzes.isEmpty()) {
                    course = clazzes.get(position).course;
                } else
                    course = courses.get(position);
                // The creator text is the teacher factor followed by the school in parentheses;
                // either part is left out when empty.
                if (!TextUtils.isEmpty(course.teacherfactor)) {
                    creatorstr += course.teacherfactor;
                }

                String imageurl = course.imageurl;
                if (!TextUtils.isEmpty(imageurl)) {
                    // Asks for the 340_202c size of the image in place of the origin one.
                    imageurl = imageurl.replace("/origin/", "/340_202c/");
                }
                courseViewHolder.icon.setImageUrl(imageurl);
                courseViewHolder.titleView.setText(course.name);
                if (!TextUtils.isEmpty(course.provideschool)) {
                    creatorstr += "(" + course.provideschool + ")";
                }
                courseViewHolder.creatorView.setText(creatorstr);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_bottom_placeholder,
                        null);
            }
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_bottom_placeholder,
                    null);
        }
        return convertView;
    }

    public ArrayList<Clazz> getClazzes() {
        return clazzes;
    }

    public void setClazzes(ArrayList<Clazz> clazzes) {
        this.clazzes = clazzes;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }

    private class CourseViewHolder {
        TextView titleView;
        TextView progressView;
        ProgressBar jobProgressBar;
        TextView creatorView;
        AsyncImageView icon;
        LinearLayout progressLayout;
    }

}
