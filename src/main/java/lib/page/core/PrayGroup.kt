package lib.page.core

/**
 * The prays of one daily delivery by category code; sent to PrayActivity as Gson JSON in the
 * extra "daily_praies".
 */
class PrayGroup(val prayMap: Map<String, List<PrayItem>?>)
