/*
 * Exposes the SQL date-type adapters and factories as static fields, and each one is null when
 * java.sql.Date cannot be loaded. The static block sets sqlTypesAvailable before the field
 * initializers below read it. This works because static initialization follows textual order.
 */
package sqltypes;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
    public static final boolean sqlTypesAvailable;

    static {
        boolean available;
        try {
            // A ClassNotFoundException here is the only signal this class uses to decide that the
            // SQL types are absent.
            Class.forName("java.sql.Date");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
        sqlTypesAvailable = available;
    }

    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> SQL_DATE_FACTORY = sqlTypesAvailable
            ? new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
                @Override
                protected Date deserialize(java.util.Date value) {
                    // Both DateType overrides turn the java.util.Date that Gson parsed into the
                    // SQL type by copying its millisecond value.
                    return new Date(value.getTime());
                }
            }
            : null;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> SQL_TIMESTAMP_FACTORY = sqlTypesAvailable
            ? new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
                @Override
                protected Timestamp deserialize(java.util.Date value) {
                    return new Timestamp(value.getTime());
                }
            }
            : null;
    public static TypeAdapterFactory DATE_ADAPTER_FACTORY = sqlTypesAvailable ? SqlDateAdapter.FACTORY : null;
    public static TypeAdapterFactory TIME_ADAPTER_FACTORY = sqlTypesAvailable ? SqlTimeAdapter.FACTORY : null;
    public static final TypeAdapterFactory TIMESTAMP_ADAPTER_FACTORY =
            sqlTypesAvailable ? SqlTimestampAdapter.FACTORY : null;
}
