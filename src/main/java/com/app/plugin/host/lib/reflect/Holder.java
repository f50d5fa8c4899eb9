package com.app.plugin.host.lib.reflect;

/**
 * Class used to mark null object types
 */
class Holder{
    private Holder(){}
}
