// Stand-in for Khronos (com.github.hotchemi:khronos): today's date and a copy of a date with other clock fields.
package khronos

import java.util.Calendar
import java.util.Date

object Dates {
    val today: Date
        get() = Date()
}

fun Date.with(hour: Int, minute: Int, second: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    return calendar.time
}
