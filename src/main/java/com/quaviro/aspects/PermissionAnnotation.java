/*
 * Annotation that lists runtime permissions for a type or method. The nested AspectJ aspect
 * intercepts methods that carry the annotation. It runs the original method only from the success
 * callback of a PermissionDetector that requests those permissions.
 */
package com.quaviro.aspects;

import com.quaviro.utils.Method;
import com.quaviro.utils.permissions.PermissionDetector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Target({ElementType.TYPE,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionAnnotation {
    // Permission names passed to requestEach when the annotated method is called.
    public String[] permissions() default  {""};

    @Aspect
    class PermissionAspect{

        /**
         * Binds the method's annotation instance, so the advice can read its permissions list.
         */
        @Pointcut("@annotation(permissionAnnotation)")
        public void pointcutOnPermissionMethod(PermissionAnnotation permissionAnnotation){

        }

        @Around("pointcutOnPermissionMethod(permissionAnnotation)")
        public void adviceOnPermissionMethod(ProceedingJoinPoint joinPoint,PermissionAnnotation permissionAnnotation)throws Throwable{
            new PermissionDetector()
                    .setSuccessCallback(new Method.Action() {
                        @Override
                        public void invoke() throws Throwable {
                            joinPoint.proceed();
                        }
                    })
                    .requestEach(permissionAnnotation.permissions());
        }
    }
}
