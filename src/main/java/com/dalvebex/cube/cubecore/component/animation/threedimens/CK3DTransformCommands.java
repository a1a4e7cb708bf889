/*
 * Collects the rotate and translate steps of one 3D animation and merges them with the steps of
 * the animation before it. Steps go in through addCommand, and combineLastCommands then builds the
 * merged list that getCommands returns; on a new instance that list is empty until that call.
 * restore rolls the merged list back to the previous steps, and setFillEnd decides whether the end
 * state is kept.
 */
package com.dalvebex.cube.cubecore.component.animation.threedimens;

import com.dalvebex.cube.cubecore.component.CKAnimationServer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CK3DTransformCommands {
    public static final int TRANSFORM_TYPE_ROTATE = 1;
    public static final int TRANSFORM_TYPE_TRANSLATE = 2;
    public static final int AXIS_DEFAULT = 0;
    public static final int AXIS_X = 1;
    public static final int AXIS_Y = 2;
    public static final int AXIS_Z = 3;
    /**
     * Steps added by addCommand, null until the first add; a later animation reads this list as
     * its previous steps.
     */
    private List<Command> commands;
    /**
     * The previous animation's step list itself, not a copy, kept for restore.
     */
    private List<Command> lastCommands;
    private int lastPerspective;
    /**
     * Merged list handed out by getCommands, rebuilt by combineLastCommands and restore.
     */
    private List<Command> processCommands;
    private boolean fillEnd;
    private float fraction;// 内插器的值
    private long duration;// 动画时长
    private long delay;// 动画延迟时长

    /**
     * New instances keep the end state and report a finished fraction of 1, with no duration or
     * delay.
     */
    public CK3DTransformCommands() {
        processCommands = new ArrayList<>();
        fillEnd = true;
        fraction = 1;
        duration = 0;
        delay = 0;
        lastPerspective = 0;
    }

    public void addCommand(@TransformType int transformType, @Axis int axisType, float fromValue, float toValue, boolean ignoreBegin) {
        if (commands == null) {
            commands = new ArrayList<>();
        }
        commands.add(new Command(transformType, axisType, fromValue, toValue, ignoreBegin));
    }


    /**
     * The default, forwards and both fill modes keep the end state, and any other value clears
     * fillEnd. The previous animation's commands are also kept for restore.
     */
    public void setFillEnd(int fillMode, CK3DTransformCommands lastAnimation) {
        // A null lastAnimation clears lastCommands, so a later restore just empties the merged
        // list.
        lastCommands = lastAnimation == null ? null : lastAnimation.commands;
        fillEnd = fillMode == CKAnimationServer.ANIMATION_FILL_MODE_BOTH
                || fillMode == CKAnimationServer.ANIMATION_FILL_MODE_FORWARDS
                || fillMode == CKAnimationServer.ANIMATION_FILL_MODE_DEFAULT;
    }

    public boolean isFillEnd() {
        return fillEnd;
    }

    /**
     * Checks the merged list, so a new instance reads empty after addCommand until
     * combineLastCommands runs.
     */
    public boolean isEmpty() {
        return processCommands.isEmpty();
    }

    /**
     * Returns the live merged list; restore replaces it with a new one, leaving older references
     * stale.
     */
    public List<Command> getCommands() {
        return processCommands;
    }

    public void combineLastCommands(CK3DTransformCommands lastAnimation) {
        if (lastAnimation != null) {
            lastCommands = lastAnimation.commands;
        }

        // With no steps on either side the merged list keeps its old content.
        if ((lastAnimation == null || lastAnimation.commands == null || lastAnimation.commands.isEmpty()) &&
                (commands == null || commands.isEmpty())) {
            return;
        }

        processCommands.clear();
        if (commands != null) {
            processCommands.addAll(commands);
        }
        if (lastAnimation != null && lastAnimation.commands != null) {
            List<Command> lastCommands = lastAnimation.commands;
            for (int i = 0; i < lastCommands.size(); i++) {
                Command lastCommand = lastCommands.get(i);
                Command currentCommand = getCommandByIndex(i, commands);
                // last currentCommand is the same Type, cycle for it
                if (Command.isSameTypeCommand(lastCommand, currentCommand)) {
                    if (currentCommand != null && currentCommand.ignoreBegin) {
                        currentCommand.fromValue = lastCommand.toValue;
                    }
                } else {
                    // Otherwise an unwinding step from the previous end value back to 0 is
                    // inserted at index i, e.g. previous [rotateX to 30] with current [translateY
                    // 0 to 10] gives [rotateX 30 to 0, translateY 0 to 10].
                    processCommands.add(i, new Command(lastCommand, 0));
                }
            }
        }
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public float getFraction() {
        return fraction;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getLastPerspective() {
        return lastPerspective;
    }

    public void setLastPerspective(int lastPerspective) {
        this.lastPerspective = lastPerspective;
    }

    /**
     * Null for a missing list or an index past its end, which the merge loop counts as no match.
     */
    private Command getCommandByIndex(int index, List<Command> commands) {
        if (commands == null) {
            return null;
        }
        if (index >= commands.size()) {
            return null;
        }
        return commands.get(index);
    }

    /**
     * processCommands becomes a copy of the previous animation's command list. With no
     * previous commands, it is simply emptied.
     */
    public void restore() {
        if (lastCommands != null) {
            processCommands = new ArrayList<>(lastCommands);
        } else {
            processCommands.clear();
        }
        lastPerspective = 0;
    }

    @Override
    public String toString() {
        return "CK3DTransformCommands{" +
                "processCommands=" + processCommands +
                '}';
    }

    public static class Command {
        public int transformType;
        public int axis;
        public float fromValue;
        public float toValue;
        public boolean ignoreBegin;

        public Command(int transformType, int axisType, float value) {
            this.transformType = transformType;
            this.axis = axisType;
            this.toValue = value;
        }

        /**
         * Continues lastCommand: same type, axis and ignoreBegin, starting at its end value and
         * running to the given value.
         */
        public Command(Command lastCommand, float toValue) {
            this.transformType = lastCommand.transformType;
            this.axis = lastCommand.axis;
            this.fromValue = lastCommand.toValue;  // fromValue = lastCommand.toValue
            this.ignoreBegin = lastCommand.ignoreBegin;
            this.toValue = toValue;
        }

        public Command(int transformType, int axisType, float fromValue, float toValue, boolean ignoreBegin) {
            this.transformType = transformType;
            this.axis = axisType;
            this.fromValue = fromValue;
            this.toValue = toValue;
            this.ignoreBegin = ignoreBegin;
        }

        /**
         * Compares transform type and axis only, never the values; two nulls match, one null does
         * not.
         */
        public static boolean isSameTypeCommand(Command lastCommand, Command currentCommand) {
            if (lastCommand == currentCommand) {
                return true;
            }

            if (lastCommand == null || currentCommand == null) {
                return false;
            }

            if (lastCommand.transformType != currentCommand.transformType ||
                    lastCommand.axis != currentCommand.axis) {
                return false;
            }
            // LastCommand can only use the toValue
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Command command = (Command) o;
            // Uses type, axis and end value, leaving fromValue and ignoreBegin out.
            return transformType == command.transformType &&
                    axis == command.axis &&
                    Float.compare(command.toValue, toValue) == 0;
        }

        @Override
        public String toString() {
            // A transform type other than rotate or translate prints as perspective, and an axis
            // outside X, Y and Z as default.
            String typeName = "perspective";
            if (transformType == TRANSFORM_TYPE_ROTATE) {
                typeName = "rotate";
            } else if (transformType == TRANSFORM_TYPE_TRANSLATE) {
                typeName = "translate";
            }
            if (axis == AXIS_X) {
                typeName += "X";
            } else if (axis == AXIS_Y) {
                typeName += "Y";
            } else if (axis == AXIS_Z) {
                typeName += "Z";
            } else {
                typeName += " default";
            }
            return "Command{" +
                    "Type=" + typeName +
                    ", fromValue=" + fromValue +
                    ", toValue=" + toValue +
                    ", ignoreBegin=" + ignoreBegin +
                    "}\n";
        }
    }

    /**
     * Source-only markers with no elements; they do not limit values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Axis {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TransformType {
    }

}
