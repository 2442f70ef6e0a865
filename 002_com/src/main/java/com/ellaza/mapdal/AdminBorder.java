package com.ellaza.mapdal;

/**
 * The border of an administrative region, made by the native core (WmrObject.getAdminBorder).
 */
public class AdminBorder {
}
