/*
 * Builds its step views from the titles and the form's callbacks, then switches which step body is
 * visible. The Builder only stores settings on the layout, and nothing is built until its init
 * runs; init rebuilds every child and then calls the form's configure. steps and stepBodies hold
 * each step's view and body in index order, and goToStep, setStepAsCompleted and
 * setStepAsUncompleted address steps by that index. Opening any step calls onStepOpening, and the
 * confirmation step's button calls sendData.
 */
package com.melvezo.veta.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvezo.veta.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of steps. Each step is a header (its number in a circle, its title) above the
 * view that the form creates for it. One step is open at a time; tapping a header opens its step.
 */
public class VerticalStepperLayout extends LinearLayout {

    /**
     * What the stepper asks of the screen that uses it.
     */
    public interface VerticalStepperForm {
        /**
         * Called once per titled step during init, with its zero-based index; the returned view
         * becomes the first child of that step's body.
         */
        View createStepContentView(int stepNumber);

        /**
         * Called at the end of each goToStep with the requested index, even when no step has that
         * index.
         */
        void onStepOpening(int stepNumber);

        /**
         * Called only from the confirmation step's button.
         */
        void sendData();

        /**
         * Called last in init, after every step and the bottom bar exist, so it may call goToStep
         * or mark steps.
         */
        void configure();
    }

    private VerticalStepperForm form;
    private Activity activity;
    private String[] titles;
    private int primaryColor;
    private int primaryDarkColor;
    private int stepTitleTextColor;
    private boolean displayBottomNavigation;
    private boolean showButtonContainer;
    /**
     * When true, init adds one extra step after the titled ones, and its body holds only a confirm
     * button.
     */
    private boolean showConfirmationStep;

    /**
     * Whole step views, the same count and order as stepBodies.
     */
    private final List<View> steps = new ArrayList<>();
    private final List<View> stepBodies = new ArrayList<>();
    /**
     * Last index passed to goToStep, starting at 0. It may fall outside the step range, and then
     * no body is visible.
     */
    private int openStep;

    /**
     * Used when the layout is inflated from XML; the steps are added later by Builder.init.
     */
    public VerticalStepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static class Builder {

        private final VerticalStepperLayout layout;

        private Builder(VerticalStepperLayout layout) {
            this.layout = layout;
        }

        /**
         * Stores titles, form and activity on the layout directly. The other settings keep their
         * defaults, 0 for the colors and false for the flags, unless they are set.
         */
        public static Builder newInstance(VerticalStepperLayout layout, String[] titles,
                                          VerticalStepperForm form, Activity activity) {
            layout.titles = titles;
            layout.form = form;
            layout.activity = activity;
            return new Builder(layout);
        }

        public Builder primaryColor(int color) {
            layout.primaryColor = color;
            return this;
        }

        public Builder primaryDarkColor(int color) {
            layout.primaryDarkColor = color;
            return this;
        }

        public Builder stepTitleTextColor(int color) {
            layout.stepTitleTextColor = color;
            return this;
        }

        public Builder displayBottomNavigation(boolean display) {
            layout.displayBottomNavigation = display;
            return this;
        }

        public Builder showButtonContainer(boolean show) {
            layout.showButtonContainer = show;
            return this;
        }

        public Builder showConfirmationStep(boolean show) {
            layout.showConfirmationStep = show;
            return this;
        }

        /**
         * Call this last: settings changed after it have no effect until init runs again.
         */
        public void init() {
            layout.init();
        }
    }

    /**
     * Builds one step per title (plus the confirmation step when asked), then lets the form
     * configure them.
     */
    private void init() {
        // Clearing first lets init run again on the same layout without duplicating steps.
        removeAllViews();
        steps.clear();
        stepBodies.clear();
        // With 3 titles and showConfirmationStep, count is 4 and index 3 is the confirmation step;
        // without it, count is 3 and no index equals titles.length.
        int count = titles.length + (showConfirmationStep ? 1 : 0);
        for (int i = 0; i < count; i++) {
            // A final copy of i, captured by this step's click listeners so each opens its own
            // step.
            final int stepNumber = i;
            boolean confirmation = i == titles.length;
            View step = LayoutInflater.from(activity).inflate(R.layout.item_step, this, false);
            TextView number = step.findViewById(R.id.step_number);
            // The shown numbers start at 1, while the indexes start at 0.
            number.setText(String.valueOf(i + 1));
            number.setTextColor(getResources().getColor(R.color.white));
            number.setBackground(circle(primaryColor));
            TextView title = step.findViewById(R.id.step_title);
            title.setText(confirmation ? activity.getString(R.string.stepper_confirm) : titles[i]);
            title.setTextColor(stepTitleTextColor);
            title.setBackgroundColor(primaryColor);
            step.findViewById(R.id.step_header).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToStep(stepNumber, true);
                }
            });

            LinearLayout body = new LinearLayout(activity);
            body.setOrientation(VERTICAL);
            // The confirmation step gets no form view, so createStepContentView is never asked for
            // index titles.length.
            if (!confirmation) {
                body.addView(form.createStepContentView(i));
            }
            // A titled step gets a Continue button only with showButtonContainer, while the
            // confirmation step always gets its button.
            if (confirmation || showButtonContainer) {
                final boolean send = confirmation;
                Button button = new Button(activity);
                button.setText(send ? R.string.stepper_confirm : R.string.stepper_continue);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (send) {
                            form.sendData();
                        } else {
                            // On the last titled step without a confirmation step, this passes the
                            // end and closes every body.
                            goToStep(stepNumber + 1, true);
                        }
                    }
                });
                body.addView(button);
            }
            ((LinearLayout) step).addView(body);

            addView(step);
            steps.add(step);
            stepBodies.add(body);
        }
        // The bar is added after all steps, so it is the last child and is not kept in steps.
        if (displayBottomNavigation) {
            addView(bottomNavigation());
        }
        form.configure();
    }

    private View bottomNavigation() {
        LinearLayout bar = new LinearLayout(activity);
        Button previous = new Button(activity);
        previous.setText(R.string.stepper_previous);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStep(openStep - 1, true);
            }
        });
        Button next = new Button(activity);
        next.setText(R.string.stepper_next);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts from the last opened index, so Next on the last step passes the end and
                // closes every body.
                goToStep(openStep + 1, true);
            }
        });
        bar.addView(previous);
        bar.addView(next);
        return bar;
    }

    /**
     * Each call makes a new drawable, so no two views share one whose color changes later.
     */
    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Opens the step and closes the others. A number past the last step closes them all.
     */
    public void goToStep(int stepNumber, boolean smoothScroll) {
        // Stored before the loop, so the bottom bar moves on from this index even when no step has
        // it.
        openStep = stepNumber;
        for (int i = 0; i < stepBodies.size(); i++) {
            // Only bodies are hidden; every header stays visible, so any step can be reopened by
            // tapping it.
            stepBodies.get(i).setVisibility(i == stepNumber ? VISIBLE : GONE);
            if (i == stepNumber) {
                View step = steps.get(i);
                // The rectangle covers the whole step in its own coordinates, header and body
                // together. The second argument means scroll at once, so smoothScroll is negated.
                step.requestRectangleOnScreen(new Rect(0, 0, step.getWidth(), step.getHeight()),
                        !smoothScroll);
            }
        }
        // Runs on every call, including one with an index that no step has.
        form.onStepOpening(stepNumber);
    }

    public void setStepAsCompleted(int stepNumber) {
        // The darker circle marks the step as done, and the message set by setStepAsUncompleted is
        // hidden. The index must exist in steps, or get throws.
        steps.get(stepNumber).findViewById(R.id.step_number).setBackground(circle(primaryDarkColor));
        steps.get(stepNumber).findViewById(R.id.step_error).setVisibility(GONE);
    }

    public void setStepAsUncompleted(int stepNumber, String message) {
        // Shows the message without touching the number's circle, so a step marked completed
        // earlier keeps its dark circle.
        TextView error = steps.get(stepNumber).findViewById(R.id.step_error);
        error.setText(message);
        error.setVisibility(VISIBLE);
    }
}
