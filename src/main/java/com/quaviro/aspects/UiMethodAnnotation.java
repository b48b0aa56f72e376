/*
 * Runtime annotation for methods that must run on the Android main thread. Its nested aspect wraps
 * each annotated method. A call already on the main looper runs immediately. A call from any other
 * thread is posted to a Handler on the main looper and runs later.
 */
package com.quaviro.aspects;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface UiMethodAnnotation {

    @Aspect
    class UiAspect {
        /**
         * Shared by every intercepted call, and bound to the main looper, so posted work runs on
         * the UI thread.
         */
        static Handler sHandler = new Handler(Looper.getMainLooper());
        @Pointcut("@annotation(uiMethod)")
        public void pointcutOnUiMethod(UiMethodAnnotation uiMethod){

        }

        @Around("pointcutOnUiMethod(uiMethod)")
        public void adviceOnUiMethod(final ProceedingJoinPoint joinPoint,final UiMethodAnnotation uiMethod) throws Throwable{
            if(uiMethod == null) {
                joinPoint.proceed();
                return;
            }
            // Comparing with myLooper detects whether the current thread is the main thread.
            if(Looper.getMainLooper() == Looper.myLooper()){
                joinPoint.proceed();
            }else{
                // When posted, the caller returns before the method runs. Its return value is
                // lost, and its exceptions are only printed, never passed back to the caller.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            joinPoint.proceed();
                        }catch (Throwable throwable){
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
