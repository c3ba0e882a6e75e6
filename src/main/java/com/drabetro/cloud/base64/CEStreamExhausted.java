/*
 * An IOException subclass that adds no fields, constructors or methods.
 */
package com.drabetro.cloud.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException
{
}
