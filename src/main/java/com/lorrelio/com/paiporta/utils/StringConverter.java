/*
 * Reads a Retrofit response body to its end and returns it as a UTF-8 String, whatever type was
 * asked for. Outgoing bodies are the String.valueOf text of the object.
 */
package com.lorrelio.com.paiporta.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Retrofit converter that hands the response body over as a UTF-8 String; the callers parse it
 * with org.json themselves.
 */
public class StringConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream in = body.in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is copied in 4 KB chunks until read returns -1, so a body of any length
            // ends up whole in memory.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // A null object becomes the four-character text "null", because that is what
        // String.valueOf gives for a null reference.
        return new TypedString(String.valueOf(object));
    }
}
