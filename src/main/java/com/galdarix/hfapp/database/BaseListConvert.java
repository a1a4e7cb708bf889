/*
 * Room type converter pair that writes a list as Gson JSON text and reads it back. It recovers the
 * element type from a subclass's generic declaration.
 */
package com.galdarix.hfapp.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//List属性与JSON字符串的通用转换器
public class BaseListConvert<T> {

    /**
     * 反序列化
     */
    @TypeConverter
    public List<T> revert(String content) {
        try {
            // T is erased at runtime, so this token alone does not name the element class that
            // Gson should build.
            Type type = new TypeToken<ArrayList<T>>() {
            }.getType();
            Type superType = getClass().getGenericSuperclass();
            // Only a direct subclass declared as, for example, extends BaseListConvert<Foo>
            // supplies Foo here, and the type then becomes ArrayList<Foo>.
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseListConvert.class) {
                type = TypeToken.getParameterized(ArrayList.class,
                        ((ParameterizedType) superType).getActualTypeArguments()[0]).getType();
            }
            return new Gson().fromJson(content, type);

        } catch (Exception e) {
            // Any parse failure is printed and returned as a null list instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 序列化
     *
     */
    @TypeConverter
    public String converter(List<T> params) {
        // Gson writes a null list as the text null.
        return new Gson().toJson(params);
    }
}
