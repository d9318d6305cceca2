/*
 * Connects a BagActivity to its inflated views. The constructor looks up each required view in
 * source, stores the display widgets in the activity's fields, and routes taps to the activity's
 * handlers: taps on the complete button go to onClickEvent and taps on five colour cards go to
 * OnPickColorEvent. The clickable views are also kept in this object's own fields so unbind can
 * detach their listeners. unbind reverses all of this and works only once, because it nulls target
 * and checks for that first.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.distromed.ep.R;

public class BagActivity_ViewBinding<T extends BagActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to mark that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Each of these view fields holds one clickable view found in the constructor, kept only so
   * unbind can remove its listener.
   */
  private View view2131230937;

  private View view2131230789;

  private View view2131230791;

  private View view2131230790;

  private View view2131230792;

  private View view2131230793;

  public BagActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Lookups run in order against source, and the description string is what the Finder reports
    // if a required view is absent or of the wrong type, so a failure partway leaves earlier
    // fields set and later ones untouched.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.color_y_count = finder.findRequiredViewAsType(source, R.id.color_y_count, "field 'color_y_count'", TextView.class);
    target.color_r_count = finder.findRequiredViewAsType(source, R.id.color_r_count, "field 'color_r_count'", TextView.class);
    target.color_w_count = finder.findRequiredViewAsType(source, R.id.color_w_count, "field 'color_w_count'", TextView.class);
    target.color_b_count = finder.findRequiredViewAsType(source, R.id.color_b_count, "field 'color_b_count'", TextView.class);
    target.color_yc_count = finder.findRequiredViewAsType(source, R.id.color_yc_count, "field 'color_yc_count'", TextView.class);
    target.tv_of_data_count = finder.findRequiredViewAsType(source, R.id.tv_of_data_count, "field 'tv_of_data_count'", TextView.class);
    // on_complete is both a field and a click source, so it is found once as a plain View, cast
    // for the field, and that same View gets the listener.
    view = finder.findRequiredView(source, R.id.on_complete, "field 'on_complete' and method 'onClickEvent'");
    target.on_complete = finder.castView(view, R.id.on_complete, "field 'on_complete'", TextView.class);
    view2131230937 = view;
    // The debouncing listener drops a click that arrives before the previous one has finished
    // being handled, so a quick double tap calls onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClickEvent(v );
      }
    });
    target.tv_total_bag_weight = finder.findRequiredViewAsType(source, R.id.tv_total_bag_weight, "field 'tv_total_bag_weight'", TextView.class);
    // All five colour cards call the same OnPickColorEvent, which receives the tapped view v as
    // its only clue to which card was picked.
    view = finder.findRequiredView(source, R.id.card_view_blue, "method 'OnPickColorEvent'");
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.OnPickColorEvent(v );
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_white, "method 'OnPickColorEvent'");
    view2131230791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.OnPickColorEvent(v );
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_red, "method 'OnPickColorEvent'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.OnPickColorEvent(v );
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_yellow, "method 'OnPickColorEvent'");
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.OnPickColorEvent(v );
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_yellow_c, "method 'OnPickColorEvent'");
    view2131230793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.OnPickColorEvent(v );
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.color_y_count = null;
    target.color_r_count = null;
    target.color_w_count = null;
    target.color_b_count = null;
    target.color_yc_count = null;
    target.tv_of_data_count = null;
    target.on_complete = null;
    target.tv_total_bag_weight = null;

    // Each anonymous listener holds the final target, so a view left with its listener would keep
    // the activity reachable; clearing them breaks that link.
    view2131230937.setOnClickListener(null);
    view2131230937 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131230791.setOnClickListener(null);
    view2131230791 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131230793.setOnClickListener(null);
    view2131230793 = null;

    this.target = null;
  }
}
