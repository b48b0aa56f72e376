/*
 * Empty type with no fields, so only its type carries meaning.
 */
package com.quaviro.flutter.nativeplugin.channel;

public class OnMetricsChangedEvent {

}
