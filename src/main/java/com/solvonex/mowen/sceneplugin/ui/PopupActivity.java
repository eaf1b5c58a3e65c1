/*
 * Shows a list in a popup-style activity and returns the position of the tapped row to the caller.
 * onCreate reads the morph type and an int "type" extra. Only when the morph type is the FAB value
 * does it install shared-element enter and return transitions, and that setup is also where
 * initListView runs, so the list is filled only on that path. initListView shows the three fixed
 * text-item entries for type 2 and icon-pack options otherwise. A row click goes through
 * ItemClickAction, which sets RESULT_OK with a "POSITION" extra; back or dismiss returns
 * RESULT_CANCELED instead.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.IconUtils;
import app.sheet.model.SheetText;
import app.morph.CornerChangeBounds;
import app.morph.PlaidMorphTransition;
import app.snackbar.util.SnackbarUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import com.solvonex.mowen.sceneplugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public final class PopupActivity extends AppCompatActivity {
  /**
   * MORPH_TYPE_FAB is the only value of this extra that onCreate acts on.
   */
  public static final String EXTRA_MORPH_TYPE = "morph_type";
  public static final String MORPH_TYPE_FAB = "morph_type_fab";

  private boolean isDismissing;


  /**
   * Builds three entries in a fixed order: 0 Text, 1 Divider, 2 Thick Divider. The inclusive bound
   * 2 matches the three-element arrays.
   */
  private ArrayList<SheetText> getTextDataList() {
    final String[] titles = new String[]{"Text", "Divider", "Thick Divider"};
    final String[] subtitles = new String[]{"Enter text for a normal item",
            "Enter a normal sized divider",
            "Enter a thick sized divider"};


    final ArrayList<SheetText> list = new ArrayList<>();
    for (int i = 0; i <= 2; i++) {
      final SheetText item = new SheetText();
      item.setTitle(titles[i]);
      item.setSubtitle(subtitles[i]);
      list.add(i, item);
    }

    return list;
  }

  /**
   * Defaults to 1 and is overwritten from the "type" extra in onCreate before the transitions are
   * set up; any value other than 2 shows icon-pack options.
   */
  private int type = 1;

  private void initListView(final int type) {

    final RecyclerView recyclerView = findViewById(R.id.IconManagerView);
    final Context context = recyclerView.getContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    ListAdapter adapter = new TextItemAdapter(context, new ItemClickAction(type));

    // Type 2 lists the text item kinds, every other type the icon pack options
    List list;
    if (type == 2) {
      list = getTextDataList();
    } else {
      list = IconUtils.getIconPackOptions(recyclerView.getContext());
    }
    // The raw List is submitted as-is; the adapter's diff callback compares entries by title.
    adapter.submitList(list);
    recyclerView.setAdapter(adapter);

  }

  private void setupSharedElementTransitionsFab(
          final Activity activity,
          final View fabView,
          final int dialogCornerRadius) {


    // One arc with 50-degree minimum angles drives both the enter and the return path.
    final ArcMotion arcMotion = new ArcMotion();
    arcMotion.setMinimumHorizontalAngle(50f);
    arcMotion.setMinimumVerticalAngle(50f);

    final int color = ContextCompat.getColor(activity, R.color.colorAccent);
    final Interpolator interpolator =
            AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_slow_in);

    // Set up the shared element enter and return transitions
    final ChangeBounds sharedEnter = new CornerChangeBounds(color, dialogCornerRadius);
    sharedEnter.setPathMotion(arcMotion);
    sharedEnter.setInterpolator(interpolator);


    final ChangeBounds sharedReturn = new PlaidMorphTransition(color);
    sharedReturn.setPathMotion(arcMotion);
    sharedReturn.setInterpolator(interpolator);

    // Given a view, both transitions target only it; onCreate passes the content root.
    if (fabView != null) {
      sharedEnter.addTarget(fabView);
      sharedReturn.addTarget(fabView);
    }

    final Window window = activity.getWindow();
    window.setSharedElementEnterTransition(sharedEnter);
    window.setSharedElementReturnTransition(sharedReturn);
    // The list is filled here, after the window transitions are installed.
    initListView(type);
  }


  /**
   * Finishes with RESULT_CANCELED through finishAfterTransition so the return transition plays;
   * onBackPressed calls this with a null view.
   */
  public final void dismiss(final View view) {
    isDismissing = true;
    setResult(RESULT_CANCELED);
    finishAfterTransition();
  }

  @Override
  public void onBackPressed() {
    dismiss(null);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView so the layout is inflated with
    // it.
    SnackbarUtilsKt.activateTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_popup);
    final String morphType = getIntent().getStringExtra(EXTRA_MORPH_TYPE);
    // Defaults to 1 when the extra is absent, which includes intents built by IntentFactory.
    type = getIntent().getIntExtra("type", 1);
    if (MORPH_TYPE_FAB.equals(morphType)) {
      setupSharedElementTransitionsFab(
              this, findViewById(android.R.id.content), getResources()
              .getDimensionPixelSize(R.dimen.dialog_corners));

    }
  }

  /**
   * A Kotlin one-argument function written in Java: super(1) gives the lambda arity 1, and invoke
   * returns Unit.INSTANCE.
   */
  private final class ItemClickAction extends Lambda<Unit> implements Function1<Integer, Unit> {
    @Override
    public Unit invoke(Integer position) {
      final Intent result = new Intent();
      // The position comes from getAdapterPosition, so a click on an unbound holder returns -1.
      result.putExtra("POSITION", position.intValue());
      setResult(Activity.RESULT_OK, result);
      finishAfterTransition();
      return Unit.INSTANCE;
    }

    ItemClickAction(int customSourcePosition) {
      super(1);

    }
  }

  public static final class TextItemAdapter extends ListAdapter<SheetText, RecyclerView.ViewHolder> {
    public final Function1<Integer, Unit> onItemClick;
    public final LayoutInflater layoutInflater;

    //onBindViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      IconViewHolder holder = (IconViewHolder) viewHolder;

      // The image resource id is taken from the item's count field and the row text from its
      // title; the subtitle is not bound.
      SheetText data = getItem(position);
      holder.iconView.setImageResource(data.count);
      holder.nameView.setText(data.title);


    }

    public TextItemAdapter(Context context, Function1<? super Integer, Unit> onClick) {
      // Identity and contents are both compared by title alone, so two entries with the same title
      // count as the same, unchanged item.
      super(new DiffUtil.ItemCallback<SheetText>() {
        @Override
        public boolean areItemsTheSame(SheetText oldItem, SheetText newItem) {
          return Objects.equals(oldItem.title, newItem.title);
        }

        @Override
        public boolean areContentsTheSame(SheetText oldItem, SheetText newItem) {
          return Objects.equals(oldItem.title, newItem.title);
        }
      });

      // The wildcard type is narrowed by an unchecked cast; a function that accepts a supertype of
      // Integer also accepts Integer arguments.
      this.onItemClick = (Function1<Integer, Unit>) onClick;
      this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = this.layoutInflater.inflate(R.layout.custom_row_imagemanager, parent, false);
      return new IconViewHolder(view, onItemClick);
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {
      public final ImageView iconView;
      public final TextView nameView;

      public IconViewHolder(View view, Function1<? super Integer, Unit> onClick) {
        super(view);
        this.iconView = view.findViewById(R.id.icon_placeHolder);
        this.nameView = view.findViewById(R.id.icon_nameHolder);
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public final void onClick(View v) {
            // The position is read at click time, so it reflects the holder's current place in the
            // adapter.
            onClick.invoke(getAdapterPosition());
          }
        });
        // The row layout has a move button, which is hidden in this list.
        view.findViewById(R.id.icon_moveButton).setVisibility(View.GONE);
      }
    }

  }

  /**
   * Builds a launch intent carrying only the morph-type extra; the constructor argument is
   * ignored.
   */
  public static final class IntentFactory {


    public IntentFactory(DefaultConstructorMarker $constructor_marker) {
    }

    public final Intent createIntent(Context context, String type) {
      Intent intent = new Intent(context, PopupActivity.class);
      intent.putExtra("morph_type", type);
      return intent;
    }
  }


  /**
   * Shared factory instance, created with a null marker.
   */
  public static final PopupActivity.IntentFactory Companion = new PopupActivity.IntentFactory(null);
}
