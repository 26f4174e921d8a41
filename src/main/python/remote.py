"""The app's Python side, called from the Java screens through Chaquopy (RemoteList.pyobjone).

It drives the Apple TV with pyatv. One asyncio event loop runs in a background thread; each
function runs its pyatv coroutine on that loop, so a connection made in one call serves later
calls that come from other Java threads."""
import asyncio
import json
import queue
import threading
import time

import pyatv
from pyatv.const import Protocol, RepeatState

REMOTE_PROTOCOLS = (Protocol.MRP, Protocol.DMAP, Protocol.AirPlay, Protocol.Companion)
SCAN_SECONDS = 5
PIN_SECONDS = 60
DMAP_PIN = 1234  # the PIN that firstpage shows for DMAP, to be entered on the TV

_loop = None
_lock = threading.RLock()
_configs = []  # the last scan's TVs, in their order
_pins = queue.Queue()  # PINs that msg hands to a waiting pairing
_atv = None  # the kept connection
_atv_id = None  # identifier of the TV that _atv is connected to


def _ready():
    global _loop
    with _lock:
        if _loop is None:
            _loop = asyncio.new_event_loop()
            threading.Thread(target=_loop.run_forever, daemon=True).start()
    return _loop


def _run(coroutine):
    return asyncio.run_coroutine_threadsafe(coroutine, _ready()).result()


def _config(identifier):
    for conf in _configs:
        if conf.identifier == identifier:
            return conf
    found = _run(pyatv.scan(_ready(), timeout=SCAN_SECONDS, identifier=identifier))
    if not found:
        raise LookupError("No Apple TV found with identifier " + identifier)
    return found[0]


async def _close(atv):
    await asyncio.gather(*atv.close())


def hi():
    _ready()
    return "ready"


def dissom():
    global _configs
    _configs = _run(pyatv.scan(_ready(), timeout=SCAN_SECONDS))
    return json.dumps([{
        "Name": conf.name,
        "identifier": conf.identifier,
        "Proto": [service.protocol.name for service in conf.services],
        "Resupport": str(any(s.protocol in REMOTE_PROTOCOLS for s in conf.services)).lower(),
    } for conf in _configs])


def msg(pin):
    _pins.put(pin)
    return pin


def pairforrem(id, proto, filepath):
    reply = {"paired": "false", "credentials": "", "error": ""}
    try:
        handler = _run(pyatv.pair(_config(id), Protocol[proto], _ready()))
        try:
            if not handler.device_provides_pin:
                handler.pin(DMAP_PIN)
            _run(handler.begin())
            if handler.device_provides_pin:
                try:
                    pin = _pins.get(timeout=PIN_SECONDS)
                except queue.Empty:
                    raise TimeoutError("No PIN was entered in time") from None
                try:
                    handler.pin(int(pin))
                except ValueError:
                    raise ValueError("The PIN must be a number") from None
            else:
                end = time.monotonic() + PIN_SECONDS
                while not handler.has_paired:  # the TV calls back once its user types the PIN
                    if time.monotonic() > end:
                        raise TimeoutError("The PIN was not entered on the TV in time")
                    time.sleep(0.5)
            _run(handler.finish())
            if handler.has_paired:
                reply.update(paired="true", credentials=handler.service.credentials)
            else:
                reply["error"] = "Pairing failed: the PIN was not accepted"
        finally:
            _run(handler.close())
    except Exception as error:
        reply["error"] = str(error) or type(error).__name__
    return json.dumps(reply)


def _connect(conf):
    global _atv, _atv_id
    closeconn()
    _atv = _run(pyatv.connect(conf, _ready()))
    _atv_id = conf.identifier


def _send(atv, command):
    method = getattr(atv.remote_control, command)
    _run(method(RepeatState.Track) if command == "set_repeat" else method())


def atvsettingjava(id, servicetype, credentials):
    with _lock:
        conf = _config(id)
        if credentials:
            conf.set_credentials(Protocol[servicetype], credentials)
        _connect(conf)
    return "connected to " + conf.name


def sendsigloop(command):
    atv = _atv
    if atv is None:
        raise RuntimeError("No Apple TV is connected")
    _send(atv, command)
    return command


def closeconn():
    global _atv, _atv_id
    with _lock:
        if _atv is not None:
            atv, _atv, _atv_id = _atv, None, None
            _run(_close(atv))


def connection(no, command):
    with _lock:
        conf = _configs[int(no)]
        if _atv is None or _atv_id != conf.identifier:
            _connect(conf)
        atv = _atv
    _send(atv, command)
    return conf.name + " " + command
