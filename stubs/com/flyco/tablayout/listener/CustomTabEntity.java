// Stands in for com.flyco.tablayout.listener.CustomTabEntity of FlycoTabLayout (only a type of an unused field).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
}
