/**
 * 注解 {@link com.quaviro.aspects.PermissionAnnotation} 与 {@link com.quaviro.aspects.UiMethodAnnotation} 及其切面（编译后由 AspectJ 织入）
 */
package com.quaviro.aspects;
