/*
 * Wraps annotated methods and clip setters in undo/redo transactions through the UndoRedoManager
 * singleton. Methods marked Begin open a transaction before their body runs. Methods marked
 * Cancel, Commit or End run their body first and then close the transaction. A PointCutUndoRedo
 * method is wrapped whole by begin, then body, then commit. BaseClip setters, except three,
 * snapshot a Clip before the change and record it after. Those snapshots are only taken while the
 * history editor is inside a transaction, so a begin must come before the setters it should
 * capture.
 */
package com.taobao.tixel.magicwand.business.aspectj;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedo;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoBegin;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoCancel;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoCommit;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoEnd;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

@Aspect
@Keep

public class UndoRedoAspect {

    /**
     * Each of these four pointcuts matches the execution of any method carrying the named
     * annotation, whatever its class, return type or parameters.
     */
    @Pointcut("execution(@com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoBegin * *(..))")
    public void PointCutUndoRedoBegin() {
    }

    @Pointcut("execution(@com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoCancel * *(..))")
    public void PointCutUndoRedoCancel() {
    }

    @Pointcut("execution(@com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoCommit * *(..))")
    public void PointCutUndoRedoCommit() {
    }

    @Pointcut("execution(@com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoEnd * *(..))")
    public void PointCutUndoRedoEnd() {
    }

    //data model filter
    //BaseClip to weave on
    @Pointcut("execution(* com.taobao.tixel.magicwand.business.edit.model.data.BaseClip+.set**(..))"
            + " && !execution(* setSelected(..))"
            + " && !execution(* setTid(..))"
            + " && !execution(* setFrom(..))"
    )
    public void pointCutSet() {
    }

    @Pointcut("execution(@com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedo * *(..))")
    public void pointCutUndoRedo() {
    }

    @Around("PointCutUndoRedoBegin()")
    public void weaveJoinPointCutUndoRedoBegin(ProceedingJoinPoint joinPoint) throws Throwable {
        // Reads the action name from the annotation on the intercepted method itself, so it needs
        // RUNTIME retention.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String action = null;
        try {
            Method method = methodSignature.getMethod();
            PointCutUndoRedoBegin annotation = method.getAnnotation(PointCutUndoRedoBegin.class);
            action = annotation.action();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // If the annotation lookup throws, action stays null and becomes an empty string, so the
        // transaction is still opened.
        if (action == null) {
            action = "";
        }
        // The transaction is opened before the body runs, so clip setters called inside the method
        // are tracked within it.
        UndoRedoManager.getInstance().begin(action);
        joinPoint.proceed();
    }

    @Around("PointCutUndoRedoCancel()")
    public void weaveJoinPointCutUndoRedoCancel(ProceedingJoinPoint joinPoint) throws Throwable {
        if (joinPoint != null) {
            joinPoint.proceed();
        }
        // The body has already run here, so the cancel covers every change it made.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String action = null;
        try {
            Method method = methodSignature.getMethod();
            PointCutUndoRedoCancel annotation = method.getAnnotation(PointCutUndoRedoCancel.class);
            action = annotation.action();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (action == null) {
            action = "";
        }
        UndoRedoManager.getInstance().cancel(action);
    }

    @Around("PointCutUndoRedoCommit()")
    public void weaveJoinPointCutUndoRedoCommit(ProceedingJoinPoint joinPoint) throws Throwable {
        if (joinPoint != null) {
            joinPoint.proceed();
        }
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        // Both strings start empty, so if the lookup fails the commit still happens with an empty
        // action and label.
        String action = "", actionLabel = "";
        try {
            Method method = methodSignature.getMethod();
            PointCutUndoRedoCommit annotation = method.getAnnotation(PointCutUndoRedoCommit.class);
            action = annotation.action();
            // The label shown in history comes from a string resource id on the annotation, not
            // from the action name.
            actionLabel = ResourceUtils.getString(annotation.actionResId());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        UndoRedoManager.getInstance().commit(action, actionLabel);
    }

    @Around("PointCutUndoRedoEnd()")
    public void weaveJoinPointCutUndoRedoEnd(ProceedingJoinPoint joinPoint) throws Throwable {
        if (joinPoint != null) {
            joinPoint.proceed();
        }
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Object[] args = joinPoint.getArgs();
        // Defaults to the first argument when the annotation cannot be read.
        int paramIndex = 0;
        String action = "", actionLabel = "";
        try {
            Method method = methodSignature.getMethod();
            PointCutUndoRedoEnd annotation = method.getAnnotation(PointCutUndoRedoEnd.class);
            action = annotation.action();
            paramIndex = annotation.paramIndex();
            actionLabel = ResourceUtils.getString(annotation.actionResId());
            // With implicit set, the label is prefixed by the kind of change the history reports.
            // For example, change type 0 adds the add prefix, 1 adds the delete prefix, and any
            // other value such as 2 adds the modify prefix.
            if (annotation.implicit()) {
                int changeType = UndoRedoManager.getInstance().getChangeType();
                switch (changeType) {
                    case 0:
                        actionLabel = "添加" + actionLabel;
                        break;
                    case 1:
                        actionLabel = "删除" + actionLabel;
                        break;
                    default:
                        actionLabel = "修改" + actionLabel;
                        break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // the argument at paramIndex decides between commit and cancel
        boolean commit = true;
        // If there are too few arguments for paramIndex, commit stays true. A Boolean argument is
        // used as is. An Integer argument commits only when it equals 1, so 0 or 2 both cancel.
        // Any other type, or null, keeps commit true.
        if (args != null && args.length > paramIndex) {
            Object param = args[paramIndex];
            boolean propertyCommit = true;
            if (param instanceof Boolean) {
                propertyCommit = (boolean) param;
            }
            if (param instanceof Integer) {
                propertyCommit = (int) param == 1;
            }
            commit = propertyCommit;
        }
        if (commit) {
            // The label is only pushed to the history editor while the aspect's own batch is open
            // and the editor holds no temporary operations.
            if (UndoRedoManager.getInstance().isBatching() && !UndoRedoManager.getInstance().isHostBusy()) {
                UndoRedoManager.getInstance().updateLabel(actionLabel);
            }
        }
        // Even when the argument asks for a commit, the transaction is cancelled if neither a
        // batch nor temporary operations are active.
        if (commit && UndoRedoManager.getInstance().isActive()) {
            UndoRedoManager.getInstance().commit(action, actionLabel);
        } else {
            UndoRedoManager.getInstance().cancel(action);
        }
    }


    @Around("pointCutSet()")
    public void weaveJoinPointSet(ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getTarget();
        // Only Clip targets are tracked; other BaseClip subclasses just run the setter.
        if (target instanceof Clip) {
            // track runs before the setter so the snapshot holds the old state, and restore runs
            // after so the same snapshot receives the changed clip.
            UndoRedoManager.getInstance().track((Clip) target);
            joinPoint.proceed();
            UndoRedoManager.getInstance().restore((Clip) target);
        } else {
            joinPoint.proceed();
        }
    }

    @Around("pointCutUndoRedo()")
    public void weaveJoinPointUndoRedo(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String action = "", actionLabel = "";
        try {
            Method method = methodSignature.getMethod();
            PointCutUndoRedo annotation = method.getAnnotation(PointCutUndoRedo.class);
            action = annotation.action();
            actionLabel = ResourceUtils.getString(annotation.actionResId());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The whole method body runs inside one transaction that is committed under the
        // annotation's action and label.
        UndoRedoManager.getInstance().begin(action);
        joinPoint.proceed();
        UndoRedoManager.getInstance().commit(action, actionLabel);

    }
}
