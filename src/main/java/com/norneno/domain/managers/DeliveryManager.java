package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.analytics.eventprovider.ErrorsEvents;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.delivery.WorkTime;
import com.norneno.data.dto.delivery.WorkTimeDay;
import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.utility.TimeUtils;

import java.util.Calendar;

/**
 * Расчеты, связанные с доставкой заказа.
 */
@SuppressWarnings("WeakerAccess")
public class DeliveryManager extends BaseManager{

    /**
     * Сейчас не рабочее время?
     */
    public boolean checkInNotWork(Context context) {
        // Checks against the device's current time.
        return checkInNotWork(context, Calendar.getInstance());
    }

    /**
     * Находится ли это время вне рабочего расписания?
     * @param context контекст.
     * @param timeUser время пользователя.
     * @return true, если в это время не работают.
     */
    public boolean  checkInNotWork(Context context, Calendar timeUser) {
        // Calendar numbers days Sunday=1 through Saturday=7. This maps them to a Monday-based
        // index 0..6, e.g. Monday 2 -> 0 and Sunday 1 -> 6.
        int dayForTimeWork = timeUser.get(Calendar.DAY_OF_WEEK);
        if (dayForTimeWork == Calendar.SUNDAY)
            dayForTimeWork = 6;
        else
            dayForTimeWork = dayForTimeWork - 2;

        WorkTime workTime = getInstanceWorkTime(context);
        // Without a stored work time, the current moment counts as closed, and a location refresh
        // is requested.
        if (workTime == null) {
            UpdateDataService.startRefreshLocation(context);
            ErrorsEvents.workTimeError(context);
            return true;
        }
        // getDays() must hold seven entries in Monday-first order, or this index points at the
        // wrong day or throws.
        WorkTimeDay workTimeDay = workTime.getDays().get(dayForTimeWork);
        return !TimeUtils.containsCurrentTimeInPeriods(workTimeDay.getPeriods(), timeUser);
    }

    public boolean isNotFreeDelivery(Context context) {
        return getInstanceDeliveryInfo(context).isNotFreeDelivery();
    }

    /**
     * Минимальная сумма для бесплатной доставки.
     * @param context контекст.
     * @return минимальная сумма.
     */
    public int getMinSumForFreeDelivery(Context context) {
        return getInstanceDeliveryInfo(context).getMinSumFreeDelivery();
    }

    /**
     * Получение стоимости доставки для текущей локации.
     * @param context контекст.
     * @return стоимость.
     */
    public int getDeliveryCost(Context context) {
        return getInstanceDeliveryInfo(context).getDeliveryCost();
    }

    /**
     * Минимальная сумма для сбора заказа.
     * @param context контекст.
     * @return минимальная сумма.
     */
    public int getMinSum(Context context) {
        DeliveryInfo deliveryInfo = getInstanceDeliveryInfo(context);

        // The extra minimum replaces the normal one only while it is in effect.
        return checkExtraSum(deliveryInfo) ? deliveryInfo.getExtraMinSumOrder() : deliveryInfo.getMinSumOrder();
    }

    /**
     * Проверка на дополнительную сумму для сбора заказа.
     * @param deliveryInfo информация о доставке.
     * @return true, если дополнительная сумма действует в это время.
     */
    private boolean checkExtraSum(DeliveryInfo deliveryInfo) {
        boolean isExtraSum = false;

        if (deliveryInfo.isExtraMinSum()) {
            // This uses a different numbering from checkInNotWork: Monday=1 through Sunday=7, e.g.
            // Sunday 1 -> 7 and Monday 2 -> 1. These are the values compared against
            // getExtraSumDays().
            int dayForTimeWork = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (dayForTimeWork == Calendar.SUNDAY)
                dayForTimeWork = 7;
            else
                dayForTimeWork = dayForTimeWork - 1;

            isExtraSum = deliveryInfo.getExtraSumDays() != null && deliveryInfo.getExtraSumDays().contains(dayForTimeWork);

            // The extra minimum applies only on a listed day and only inside one of the extra
            // periods.
            if (isExtraSum)
                isExtraSum = TimeUtils.containsCurrentTimeInPeriods(deliveryInfo.getExtraSumPeriods());
        }

        return isExtraSum;
    }

    /**
     * Получение времени доставки.
     * @param context контекст.
     * @return время доставки.
     */
    public int getTimeDelivery(Context context) {
        DeliveryInfo deliveryInfo = getInstanceDeliveryInfo(context);
        return checkExtraTimeDelivery(deliveryInfo) ? deliveryInfo.getExtraTimeDelivery() : deliveryInfo.getTimeDelivery();
    }

    /**
     * Проверка на дополнительное время доставки.
     * @param deliveryInfo информация о доставке.
     * @return true, если действует дополнительное время.
     */
    private boolean checkExtraTimeDelivery(DeliveryInfo deliveryInfo) {
        // The extra time is used only when it is enabled and the current time falls in one of its
        // periods.
        return deliveryInfo.isExtraTime() && TimeUtils.containsCurrentTimeInPeriods(deliveryInfo.getExtraTimeDeliveryPeriods());
    }

    /**
     * Проверка на бесплатную доставку.
     * @param context контекст.
     * @param orderSum сумма заказа.
     * @return true, если доставка бесплатна.
     */
    public boolean checkFreeDelivery(Context context, int orderSum) {
        // When the delivery info marks delivery as free, every sum counts as free.
        boolean freeDelivery = true;

        if (isNotFreeDelivery(context)) {
            DeliveryInfo deliveryInfo = getInstanceDeliveryInfo(context);

            // Delivery is paid when the sum is below the threshold or when no positive threshold
            // is set. For example, a threshold of 0 never gives free delivery, and a sum of 499
            // against 500 is paid.
            if (orderSum < deliveryInfo.getMinSumFreeDelivery() || deliveryInfo.getMinSumFreeDelivery() <= 0)
                freeDelivery = false;
        }

        return freeDelivery;
    }

}
