"""Stand-in for Chaquopy's Python runtime, the side in python3 (the Java side is
stubs/java/com/chaquo/python/Python.java). Each line on stdin is a call as JSON,
{"tag", "module", "name", "args"}; each runs in its own thread, and its reply, {"tag", "result"}
(str() of the result, or null for None) or {"tag", "error"}, is a line on stdout."""
import importlib
import json
import os
import sys
import threading

replies = sys.stdout
sys.stdout = sys.stderr  # the module's prints must not mix with the replies
lock = threading.Lock()


def run(request):
    try:
        module = importlib.import_module(request["module"])
        result = None
        if request["name"] is not None:
            result = getattr(module, request["name"])(*request["args"])
        reply = {"result": None if result is None else str(result)}
    except BaseException as error:
        reply = {"error": f"{type(error).__name__}: {error}"}
    reply["tag"] = request["tag"]
    with lock:
        replies.write(json.dumps(reply) + "\n")
        replies.flush()


for line in sys.stdin:
    threading.Thread(target=run, args=(json.loads(line),), daemon=True).start()
os._exit(0)
